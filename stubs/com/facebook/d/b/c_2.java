// Stand-in for a social service's share content: a link with a title, description and image,
// built with c_2.a_2: d(title), c(description), a(link), b(image), a() builds.
package com.facebook.d.b;

import android.net.Uri;

public final class c_2 {

    private final String title;
    private final String description;
    private final Uri link;
    private final Uri image;

    private c_2(a_2 builder) {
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

    public static final class a_2 {

        private String title;
        private String description;
        private Uri link;
        private Uri image;

        public a_2 d(String title) {
            this.title = title;
            return this;
        }

        public a_2 c(String description) {
            this.description = description;
            return this;
        }

        public a_2 a(Uri link) {
            this.link = link;
            return this;
        }

        public a_2 b(Uri image) {
            this.image = image;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
