/*
 * Describes one payment channel: its display name, description, the business codes for QR-code and
 * scan payment, and a UIConfig holding an icon Uri and a guide text for each mode. Both classes
 * implement Parcelable so they can pass through Android Parcels, and each writeToParcel writes
 * fields in the same order its Parcel constructor reads them. Setters are package-private, so only
 * code in this package fills in a channel and callers elsewhere can only read it. equals and
 * hashCode cover all five fields.
 */
package com.cyrabex.third_partysdk.data.repository;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PayChannel implements Parcelable {

    /**
     * Rebuilds channels from a Parcel through the protected constructor; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<PayChannel> CREATOR = new Creator<PayChannel>() {
        @Override
        public PayChannel createFromParcel(Parcel in) {
            return new PayChannel(in);
        }

        @Override
        public PayChannel[] newArray(int size) {
            return new PayChannel[size];
        }
    };
    private String name;
    private String busicdQrcode;
    private String busicdScan;
    private String desc;
    private UIConfig uiConfig;

    /**
     * Leaves every field null; code in this package fills them in through the setters.
     */
    public PayChannel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value, so strings land in the wrong fields and the nested
     * parcelable is misread.
     */
    protected PayChannel(Parcel in) {
        name = in.readString();
        busicdQrcode = in.readString();
        busicdScan = in.readString();
        desc = in.readString();
        uiConfig = in.readParcelable(UIConfig.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getBusicdQrcode() {
        return busicdQrcode;
    }

    void setBusicdQrcode(String busicdQrcode) {
        this.busicdQrcode = busicdQrcode;
    }

    public String getBusicdScan() {
        return busicdScan;
    }

    void setBusicdScan(String busicdScan) {
        this.busicdScan = busicdScan;
    }

    public String getDesc() {
        return desc;
    }

    void setDesc(String desc) {
        this.desc = desc;
    }

    public UIConfig getUiConfig() {
        return uiConfig;
    }

    void setUiConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(busicdQrcode);
        dest.writeString(busicdScan);
        dest.writeString(desc);
        // The nested UIConfig is written last with the same flags and may be null, in which case
        // readParcelable returns null on the reading side.
        dest.writeParcelable(uiConfig, flags);
    }

    @Override
    public String toString() {
        return "PayChannel{" +
                "name='" + name + '\'' +
                ", busicdQrcode='" + busicdQrcode + '\'' +
                ", busicdScan='" + busicdScan + '\'' +
                ", desc='" + desc + '\'' +
                ", uiConfig='" + uiConfig + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check rather than instanceof, so an instance of a subclass never
        // equals a PayChannel.
        if (o == null || PayChannel.class != o.getClass()) return false;

        PayChannel that = (PayChannel) o;

        // Each field is compared null-safely: two nulls match, while a null and a value do not.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (busicdQrcode != null ? !busicdQrcode.equals(that.busicdQrcode) : that.busicdQrcode != null) return false;
        if (busicdScan != null ? !busicdScan.equals(that.busicdScan) : that.busicdScan != null) return false;
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) return false;
        return uiConfig != null ? uiConfig.equals(that.uiConfig) : that.uiConfig == null;
    }

    @Override
    public int hashCode() {
        // A 31-multiplier hash over the same fields equals uses; for example, with only name set
        // the result is name.hashCode() times 31 to the fourth power, since each later null field
        // adds 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (busicdQrcode != null ? busicdQrcode.hashCode() : 0);
        result = 31 * result + (busicdScan != null ? busicdScan.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (uiConfig != null ? uiConfig.hashCode() : 0);
        return result;
    }

    public static class UIConfig implements Parcelable {
        public static final Creator<UIConfig> CREATOR = new Creator<UIConfig>() {
            @Override
            public UIConfig createFromParcel(Parcel in) {
                return new UIConfig(in);
            }

            @Override
            public UIConfig[] newArray(int size) {
                return new UIConfig[size];
            }
        };
        private Uri icon;
        private String scanGuide;
        private String qrcodeGuide;

        /**
         * Only the icon is set here; both guide texts start null and are filled in through the
         * package-private setters.
         */
        public UIConfig(Uri icon) {
            this.icon = icon;
        }

        /**
         * Same ordering rule as PayChannel: icon, then scan guide, then QR-code guide, matching
         * writeToParcel below.
         */
        protected UIConfig(Parcel in) {
            icon = in.readParcelable(UIConfig.class.getClassLoader());
            scanGuide = in.readString();
            qrcodeGuide = in.readString();
        }

        void setScanGuide(String scanGuide) {
            this.scanGuide = scanGuide;
        }

        public String getQrcodeGuide() {
            return qrcodeGuide;
        }

        void setQrcodeGuide(String qrcodeGuide) {
            this.qrcodeGuide = qrcodeGuide;
        }

        public Uri getIcon() {
            return icon;
        }

        public String getScanGuide() {
            return scanGuide;
        }

        @Override
        public String toString() {
            return "UIConfig{" +
                    "icon=" + icon +
                    ", scanGuide='" + scanGuide + '\'' +
                    ", qrcodeGuide='" + qrcodeGuide + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(icon, flags);
            dest.writeString(scanGuide);
            dest.writeString(qrcodeGuide);
        }
    }
}
