/*
 * Describes a payment channel in the domain layer and lets it cross Android component boundaries
 * as a Parcelable. A channel holds a name, two busicd values kept apart for QR code and scan use,
 * a description and a nested UIConfig with an icon URL and two guide texts. Both classes write and
 * read their fields in one fixed order. Both also define value-based equals and hashCode, so
 * channels can be compared or used as keys.
 */
package com.cyrabex.qtsdk.domain.repository.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;

public class PayChannel implements Parcelable {
    private String name;
    private String busicdQrcode;
    private String busicdScan;

    private String desc;
    private UIConfig uiConfig;


    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public PayChannel() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: name, busicdQrcode, busicdScan, desc,
     * then uiConfig. Swapping two reads would silently put one string into another's field, since
     * the Parcel carries no field names.
     */
    protected PayChannel(Parcel in) {
        name = in.readString();
        busicdQrcode = in.readString();
        busicdScan = in.readString();
        desc = in.readString();
        // UIConfig's class loader lets the Parcel find UIConfig.CREATOR; a null uiConfig that was
        // written out comes back as null.
        uiConfig = in.readParcelable(UIConfig.class.getClassLoader());

    }

    /**
     * Android finds this public static field by name when it rebuilds a PayChannel from a Parcel,
     * so the field must keep this name.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBusicdQrcode() {
        return busicdQrcode;
    }

    public void setBusicdQrcode(String busicdQrcode) {
        this.busicdQrcode = busicdQrcode;
    }

    public String getBusicdScan() {
        return busicdScan;
    }

    public void setBusicdScan(String busicdScan) {
        this.busicdScan = busicdScan;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public UIConfig getUiConfig() {
        return uiConfig;
    }

    public void setUiConfig(UIConfig uiConfig) {
        this.uiConfig = uiConfig;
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

    /**
     * Uses an exact class test, so a subclass instance never equals a PayChannel. Each field is
     * compared null-safely, and two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || PayChannel.class != o.getClass()) {
            return false;
        }

        PayChannel that = (PayChannel) o;

        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (busicdQrcode != null ? !busicdQrcode.equals(that.busicdQrcode) : that.busicdQrcode != null) {
            return false;
        }
        if (busicdScan != null ? !busicdScan.equals(that.busicdScan) : that.busicdScan != null) {
            return false;
        }
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) {
            return false;
        }
        // Delegates to UIConfig.equals, which compares icons by their text.
        return uiConfig != null ? uiConfig.equals(that.uiConfig) : that.uiConfig == null;

    }

    /**
     * Combines the same five fields as equals with the usual multiply-by-31 step, with null
     * counting as 0, so equal channels get equal hashes. A channel with every field null hashes to
     * 0.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (busicdQrcode != null ? busicdQrcode.hashCode() : 0);
        result = 31 * result + (busicdScan != null ? busicdScan.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (uiConfig != null ? uiConfig.hashCode() : 0);
        return result;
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
        // Written last, to match the read order; flags are passed on to UIConfig.
        dest.writeParcelable(uiConfig, flags);

    }

    /**
     * icon is fixed by the constructor and has no setter, while the two guide texts start null and
     * are set afterwards.
     */
    public static class UIConfig implements Parcelable {
        private URL icon;
        private String scanGuide; //扫码说明
        private String qrcodeGuide; //二维码说明

        public UIConfig(URL icon) {
            this.icon = icon;
        }

        protected UIConfig(Parcel in) {
            // The icon travels through Java serialization, which URL supports, and is cast back; a
            // null icon round-trips as null.
            icon = (URL) in.readSerializable();
            scanGuide = in.readString();
            qrcodeGuide = in.readString();
        }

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

        public void setScanGuide(String scanGuide) {
            this.scanGuide = scanGuide;
        }

        public String getQrcodeGuide() {
            return qrcodeGuide;
        }

        public void setQrcodeGuide(String qrcodeGuide) {
            this.qrcodeGuide = qrcodeGuide;
        }

        public URL getIcon() {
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
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || UIConfig.class != o.getClass()) {
                return false;
            }

            UIConfig that = (UIConfig) o;

            // 图标按地址文本比较: URL.equals 会去解析主机名
            if (icon != null ? !icon.toString().equals(String.valueOf(that.icon)) : that.icon != null) {
                return false;
            }
            if (scanGuide != null ? !scanGuide.equals(that.scanGuide) : that.scanGuide != null) {
                return false;
            }
            return qrcodeGuide != null ? qrcodeGuide.equals(that.qrcodeGuide) : that.qrcodeGuide == null;
        }

        @Override
        public int hashCode() {
            // Hashes the icon's text rather than the URL itself, so the hash agrees with the
            // text-based equals above.
            int result = icon != null ? icon.toString().hashCode() : 0;
            result = 31 * result + (scanGuide != null ? scanGuide.hashCode() : 0);
            result = 31 * result + (qrcodeGuide != null ? qrcodeGuide.hashCode() : 0);
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order icon, scanGuide, qrcodeGuide must match the Parcel constructor.
            dest.writeSerializable(icon);
            dest.writeString(scanGuide);
            dest.writeString(qrcodeGuide);

        }


    }
}
