// Stand-in for a social service's share content: a link with a title, description and image,
// made with its Builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {

    private final String title;
    private final String description;
    private final Uri link;
    private final Uri image;

    private ShareLinkContent(Builder builder) {
        this.title = builder.title;
        this.description = builder.description;
        this.link = builder.link;
        this.image = builder.image;
    }

    public String getTitle() {
        return title;
    }

    public Uri getLink() {
        return link;
    }

    public static final class Builder {

        private String title;
        private String description;
        private Uri link;
        private Uri image;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setImageUrl(Uri image) {
            this.image = image;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
