// Stand-in for a tag-cloud view library: told when a chip in a TagView is tapped.
package me.kaede.tagview;

public interface OnTagClickListener {

    void onTagClick(int position, Tag tag);
}
