package com.garvarex.widget.list;

enum StoryDisplayState {
  kNormalContent,  //正常故事显示内容
  kMosaic,  //被隐藏或设为马赛克的故事
  kBlocked  //被屏蔽的故事
}
