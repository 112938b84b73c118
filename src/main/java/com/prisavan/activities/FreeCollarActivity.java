/*
 * Appends the categoryId extra on a new line. A missing extra appears as the text "null", because
 * string concatenation turns null into that word.
 */
package com.prisavan.activities;

// 免费领取
public class FreeCollarActivity extends PlainActivity {
    @Override
    protected String pageText() {
        return "\n" + getIntent().getStringExtra("categoryId");
    }
}
