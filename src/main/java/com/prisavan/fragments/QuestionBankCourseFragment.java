package com.prisavan.fragments;

// 题库课程
public class QuestionBankCourseFragment extends PageFragment {
}
