package com.prisavan.activities;

// 选择考试（二）
public class SelectExaminTwoActivity extends PlainActivity {
}
