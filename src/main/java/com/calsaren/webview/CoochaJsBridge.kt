package com.calsaren.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.webkit.JavascriptInterface

import com.calsaren.global.GlobalSettings
import com.calsaren.util.ToastUtil

class CoochaJsBridge(val context: Context?) {

	/**
	 * 쇼핑몰 로그인 사용 설정값을 저장한다
	 * @param pos javascript 인자로 넘어온 값
	 */
	@JavascriptInterface
	fun coochaMallLoginUse(pos: Int) {
		if (context is Activity) {
			GlobalSettings.setCoochaMallLoginUse(pos)
		}
	}

	/**
	 * 에러가 발생되면 호출된다.
	 * @param messageType 메세지 표시 유형
	 */
	@JavascriptInterface
	fun error(messageType: Int) {
		if (context is CoochaJavascriptCallbackInterface) (context as CoochaJavascriptCallbackInterface).error(messageType)
	}

	/**
	 * next 호출을 Activity 에 전달한다.
	 */
	@JavascriptInterface
	fun next() {
		if (context is CoochaJavascriptCallbackInterface) (context as CoochaJavascriptCallbackInterface).next()
	}

	/**
	 * 외부 링크 URL 을 Activity 에 전달한다.
	 * @param address 열어야 할 URL
	 */
	@JavascriptInterface
	fun sendOutLink(address: String?) {
		if (context is CoochaJavascriptCallbackInterface) (context as CoochaJavascriptCallbackInterface).sendOutLink(address)
	}

	/**
	 * 결과 전송 요청을 Activity 에 전달한다.
	 */
	@JavascriptInterface
	fun sendResult() {
		if (context is CoochaJavascriptCallbackInterface) (context as CoochaJavascriptCallbackInterface).sendResult()
	}

	/**
	 * 은행계좌 연결 여부를 Activity 에 전달한다.
	 * @param isBankbook 은행계좌 연결 여부
	 */
	@JavascriptInterface
	fun setIsBankbook(isBankbook: Boolean) {
		if (context is CoochaJavascriptCallbackInterface) (context as CoochaJavascriptCallbackInterface).setIsBankbook(isBankbook)
	}

	/**
	 * 웹페이지의 결과 데이터를 Activity 에 전달한다.
	 * @param data 전달할 데이터
	 */
	@JavascriptInterface
	fun setResult(data: String?) {
		if (context is CoochaJavascriptCallbackInterface) (context as CoochaJavascriptCallbackInterface).setResult(data)
	}

	/**
	 * 앱 로그인 시작 요청을 Activity 에 전달한다.
	 */
	@JavascriptInterface
	fun startAppLogin() {
		if (context is CoochaJavascriptCallbackInterface) (context as CoochaJavascriptCallbackInterface).startAppLogin()
	}

	/**
	 * 성공 호출을 Activity 에 전달한다.
	 */
	@JavascriptInterface
	fun success() {
		if (context is CoochaJavascriptCallbackInterface) (context as CoochaJavascriptCallbackInterface).success()
	}

	/**
	 * 실명인증 실패시 호출된다. 메세지가 있으면 보여주고 Activity 를 종료한다
	 * @param msg 실명인증 실패시 보여줄 메세지
	 */
	@JavascriptInterface
	fun verifyFail(msg: String?) {
		if (context is Activity) {
			val activity = context
			if (!TextUtils.isEmpty(msg)) {
				ToastUtil.showMessage(activity, msg)
			}
			activity.finish()
		}
	}

	/**
	 * 실명인증 성공시 호출된다. 이름과 번호가 있으면 결과로 돌려주고 Activity 를 종료한다
	 * @param name 인증받은 고객성명
	 * @param phoneNumber 인증받은 번호
	 * @param authKey 인증 코드, 없으면 번호가 대신 쓰인다
	 */
	@JavascriptInterface
	fun verifySuccess(name: String?, phoneNumber: String?, authKey: String?) {
		if (context is Activity) {
			val activity = context
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phoneNumber)) {
				val resultIntent = Intent()
				resultIntent.putExtra("name_verify_name", name)
				resultIntent.putExtra("name_verify_phone_number", phoneNumber)
				resultIntent.putExtra("name_verify_auth_code",
					if (!TextUtils.isEmpty(authKey)) authKey else phoneNumber)
				activity.setResult(Activity.RESULT_OK, resultIntent)
			}
			activity.finish()
		}
	}

	companion object {
		/**
		 * 메세지 표시 유형: 진행 표시
		 */
		const val MESSAGE_TYPE_PROGRESS = "1"
		/**
		 * 메세지 표시 유형: Toast
		 */
		const val MESSAGE_TYPE_TOAST = "2"
		/**
		 * 메세지 표시 유형: Dialog
		 */
		const val MESSAGE_TYPE_DIALOG = "3"
	}
}
