/*
 * Holds the merchant profile read from a response: a currency code and sign, a shop name, an int
 * rate and a list of per-payment-type page settings. Each TradeConfig entry names a type and
 * carries two optional sections, Scan and QRCode, each with its own title, guide text and busicd
 * pair; QRCode adds an icon.
 */
package com.cyrabex.qtsdk.data.net.retrofit.entity.user;

import java.util.List;

public class UserEntity {
    private String txcurrcd;
    private String currency_sign;
    private String shop_name;

    private int rate;

    private List<TradeConfig> trade_page_config;

    /**
     * Returns the same txcurrcd field as getTxcurrcd, so the two getters are interchangeable.
     */
    public String getCurrency() {
        return txcurrcd;
    }

    public String getCurrency_sign() {
        return currency_sign;
    }

    public String getShop_name() {
        return shop_name;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show in this object;
     * it stays null unless something assigned it.
     */
    public List<TradeConfig> getTrade_page_config() {
        return trade_page_config;
    }

    public String getTxcurrcd() {
        return txcurrcd;
    }

    public int getRate() {
        return rate;
    }

    /**
     * scan and qrcode are separate objects, so either may be absent for a given ptype, and callers
     * must check each before use.
     */
    public static class TradeConfig {
        private String ptype;
        private String pname;
        private String icon;
        private Scan scan;
        private QRCode qrcode;

        public String getPtype() {
            return ptype;
        }

        public String getPname() {
            return pname;
        }

        public String getIcon() {
            return icon;
        }

        public Scan getScan() {
            return scan;
        }

        public QRCode getQrcode() {
            return qrcode;
        }

        public static class Scan {
            private String title;
            private String guide_text;
            private String busicd;
            private String cancel_busicd;

            public String getTitle() {
                return title;
            }

            public String getGuide_text() {
                return guide_text;
            }

            public String getBusicd() {
                return busicd;
            }

            public String getCancel_busicd() {
                return cancel_busicd;
            }
        }

        public static class QRCode {
            private String title;
            private String guide_text;
            private String busicd;
            private String cancel_busicd;
            private String icon;

            public String getTitle() {
                return title;
            }

            public String getGuide_text() {
                return guide_text;
            }

            public String getBusicd() {
                return busicd;
            }

            public String getCancel_busicd() {
                return cancel_busicd;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
