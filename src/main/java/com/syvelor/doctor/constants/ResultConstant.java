/*
 * Request codes used to match activity results to the request that started them, grouped by
 * feature in blocks of a thousand.
 */
package com.syvelor.doctor.constants;

public class ResultConstant {

	//图片选择回调
	public static final int REQUEST_CODE_PICK_PIC = 1001;
	public static final int REQUEST_CODE_TAKE_PIC = 1002;

	//病例相关 回调
	public static final int REQUEST_CODE_CASE_INFO = 1003;
	public static final int REQUEST_CODE_PAINENT_INFO = 1004;

	public static final int REQUEST_CODE_SEND_NOCTICE = 1005;
	public static final int REQUEST_CODE_SEND_ARTICLE = 1006;

	//咨询
	public static final int REQUEST_CODE_END_CONSULT = 2001;
	//复诊
	public static final int REQUEST_CODE_REVIEW = 2002;

	//修改分组标签
	public static final int REQUEST_CODE_UPDATE_LABEL = 3001;

	//分享后回调
	public static final int REQUEST_CODE_SHARE_CALLBACK = 4001;

}
