package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

// 题库
public class QuestionBankFragment extends PageFragment {
}
