// Stand-in for a video player library: told when an EMVideoView's playback controls are
// shown (a()) or hidden (b()).
package com.devbrackets.android.exomedia.a;

public interface h {

    void a();

    void b();
}
