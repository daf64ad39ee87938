package com.synerel.housekeeper.jy.activity;

/**
 * The same web page screen under its second name.
 */
public class HtmlActivity_RightShow1 extends HtmlActivity_RightShow {
}
