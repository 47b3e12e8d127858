// Stand-in for the MoPub SDK (com.mopub, not served by any registry): the ids of the views a native ad is drawn into.
package com.mopub.nativeads;

public class ViewBinder {

    final int layoutId;
    final int iconImageId;
    final int mainImageId;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int privacyInformationIconImageId;

    private ViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        iconImageId = builder.iconImageId;
        mainImageId = builder.mainImageId;
        titleId = builder.titleId;
        textId = builder.textId;
        callToActionId = builder.callToActionId;
        privacyInformationIconImageId = builder.privacyInformationIconImageId;
    }

    /**
     * Unlike MoPub's builder, this stub has no addExtra or addExtras, so a binder carries only
     * these seven view ids and no extras map.
     */
    public static class Builder {
        private final int layoutId;
        private int iconImageId;
        private int mainImageId;
        private int titleId;
        private int textId;
        private int callToActionId;
        private int privacyInformationIconImageId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            privacyInformationIconImageId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
