/*
 * Stand-in for RollViewPager's item click listener (the library is not served by Maven Central),
 * written for this app.
 */
package com.jude.rollviewpager;

public interface OnItemClickListener {
    void onItemClick(int position);
}
