/*
 * Plain Gson targets for the channel menu reply: the outer bean holds one ChannelMenuBean, whose
 * button list holds ButtonBeans, each of which may carry an ApplicationDataBean and a list of
 * SubButtonBeans. With getters only, values come solely from Gson filling fields by reflection,
 * and any key missing from the JSON leaves its field null, lists included. Field names must match
 * the JSON keys exactly, so sub_button keeps its underscore.
 */
package com.zennomex.hrms.bean;

import java.util.List;

/**
 * One row of i/api/channelMenu/selectMenuButtonByChannelId, mapped by Gson:
 * {channelMenu:{button:[{buttonName, contentType, redirectUrl, menuMaterialId, applicationData, sub_button:[...]}]}}.
 */
public class ChannelMenuResultBean {
    /**
     * Null when the reply has no channelMenu object, so callers walk down from here with null
     * checks.
     */
    private ChannelMenuBean channelMenu;

    public ChannelMenuBean getChannelMenu() {
        return channelMenu;
    }

    public static class ChannelMenuBean {
        /**
         * Null rather than empty when the key is absent.
         */
        private List<ButtonBean> button;

        public List<ButtonBean> getButton() {
            return button;
        }

        /**
         * contentType is "menu" (opens sub_button), "view" (redirectUrl), "application"
         * (applicationData) or "click" (menuMaterialId).
         */
        public static class ButtonBean {
            private String buttonName;
            private String contentType;
            private String redirectUrl;
            private String menuMaterialId;
            private ApplicationDataBean applicationData;
            /**
             * SubButtonBean has no list of its own, so the menu nests two levels at most.
             */
            private List<SubButtonBean> sub_button;

            public String getButtonName() {
                return buttonName;
            }

            public String getContentType() {
                return contentType;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }

            public String getMenuMaterialId() {
                return menuMaterialId;
            }

            public ApplicationDataBean getApplicationData() {
                return applicationData;
            }

            public List<SubButtonBean> getSub_button() {
                return sub_button;
            }

            /**
             * A menu entry of contentType "application": the sub-application to open.
             */
            public static class ApplicationDataBean {
                private String menuId;
                private String menuName;
                private String menuType;
                private String menuResource;
                private String menuLocalPath;
                private String menuVersion;
                /**
                 * Kept as the raw JSON string; no boolean conversion is done here.
                 */
                private String isCoverNavBar;

                public String getMenuId() {
                    return menuId;
                }

                public String getMenuName() {
                    return menuName;
                }

                public String getMenuType() {
                    return menuType;
                }

                public String getMenuResource() {
                    return menuResource;
                }

                public String getMenuLocalPath() {
                    return menuLocalPath;
                }

                public String getMenuVersion() {
                    return menuVersion;
                }

                public String getIsCoverNavBar() {
                    return isCoverNavBar;
                }
            }

            /**
             * An entry of a "menu" button's popup, with the same five fields.
             */
            public static class SubButtonBean {
                /**
                 * Mirrors ButtonBean field for field apart from sub_button, sharing its
                 * ApplicationDataBean type.
                 */
                private String buttonName;
                private String contentType;
                private String redirectUrl;
                private String menuMaterialId;
                private ApplicationDataBean applicationData;

                public String getButtonName() {
                    return buttonName;
                }

                public String getContentType() {
                    return contentType;
                }

                public String getRedirectUrl() {
                    return redirectUrl;
                }

                public String getMenuMaterialId() {
                    return menuMaterialId;
                }

                public ApplicationDataBean getApplicationData() {
                    return applicationData;
                }
            }
        }
    }
}
