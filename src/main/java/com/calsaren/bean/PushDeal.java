package com.calsaren.bean;

/**
 * push_s_state is an int, so an unset value reads as 0, the same case the Javadoc gives for null.
 */
public class PushDeal extends ProductDeal {

    /**
     뽐뿌 입력상태.

     null, 0 : 수집전 => 등록 버튼 (팝업 노출)
     1 : 이용자 직접 등록
     2 : 이용자 취소
     3 : 이용자 제외
     22 : 자동 등록
     */
    public int push_s_state;
}
