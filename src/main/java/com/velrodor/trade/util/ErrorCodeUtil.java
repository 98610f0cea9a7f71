/*
 * Turns a server error code, given as a string, into a localized message read from the app's
 * string resources. The code is parsed to an int and switched over. Any code without its own case
 * falls back to the other_error text, as does a string that will not parse. It needs a non-null
 * Context to reach the resources.
 */
package com.velrodor.trade.util;

import android.content.Context;
import android.util.Log;

import com.velrodor.metal.R;

public class ErrorCodeUtil {
	public static final String TAG = "ErrorCodeUtil";
	
	public static final String getErrorMsg(Context context , String errorCode ){
		
		// 0 doubles as the marker for a code that could not be parsed. Because no case handles 0,
		// such input reaches the default message.
		int code = 0;
		try{
			// A null, empty or non-numeric string such as "abc" throws NumberFormatException. The
			// exception is logged and swallowed, leaving code at 0.
			code = Integer.parseInt(errorCode);
		}catch(Exception e){
			Log.e(TAG, "Parse errorcode exception." + e.getMessage());
		}
		// The default is loaded before the switch so that every unmatched code, such as -7, -202
		// or 10001, returns other_error.
		String errorMsg = context.getResources().getText(R.string.other_error).toString();
		// getText returns a possibly styled CharSequence; toString keeps only its plain
		// characters.
		switch(code){
			case -1:
				errorMsg = context.getResources().getText(R.string.user_not_exist).toString();
				break;
				
			case -2:
				errorMsg = context.getResources().getText(R.string.pwd_error).toString();
				break;
				
			case -3:
				errorMsg = context.getResources().getText(R.string.login_forbidden).toString();
				break;
				
			case -4:
				errorMsg = context.getResources().getText(R.string.key_error).toString();
				break;
				
			// -5 maps to the same other_error text as the default, so it reads the same as an
			// unknown code.
			case -5:
				errorMsg = context.getResources().getText(R.string.other_error).toString();
				break;
			
			case -6:
				errorMsg = context.getResources().getText(R.string.trade_forbidden).toString();
				break;
				
			// The server codes -201, -203 and -204 each get their own message; -202 has no case
			// and falls to the default.
			case -201:
				errorMsg = context.getResources().getText(R.string.identity_error).toString();
				break;
				
			case -203:
				errorMsg = context.getResources().getText(R.string.unknown_error).toString();
				break;	
				
			case -204:
				errorMsg = context.getResources().getText(R.string.server_error).toString();
				break;				
			
			// Each code from 10002 through 10033 has its own person_regist_error1 string, named
			// after the code.
			case 10002:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10002).toString();
				break;
			case 10003:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10003).toString();
				break;
			case 10004:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10004).toString();
				break;
			case 10005:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10005).toString();
				break;
			case 10006:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10006).toString();
				break;
			case 10007:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10007).toString();
				break;
			case 10008:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10008).toString();
				break;
			case 10009:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10009).toString();
				break;
			case 10010:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10010).toString();
				break;
			case 10011:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10011).toString();
				break;
			case 10012:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10012).toString();
				break;
			case 10013:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10013).toString();
				break;
			case 10014:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10014).toString();
				break;
			case 10015:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10015).toString();
				break;
			case 10016:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10016).toString();
				break;
			case 10017:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10017).toString();
				break;
			case 10018:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10018).toString();
				break;
			case 10019:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10019).toString();
				break;
			case 10020:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10020).toString();
				break;
			case 10021:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10021).toString();
				break;
			case 10022:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10022).toString();
				break;
			case 10023:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10023).toString();
				break;
			case 10024:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10024).toString();
				break;
			case 10025:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10025).toString();
				break;
			case 10026:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10026).toString();
				break;
			case 10027:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10027).toString();
				break;
			case 10028:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10028).toString();
				break;
			case 10029:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10029).toString();
				break;
			case 10030:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10030).toString();
				break;
			case 10031:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10031).toString();
				break;
			case 10032:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10032).toString();
				break;
			case 10033:
				errorMsg = context.getResources().getText(R.string.person_regist_error1_10033).toString();
				break;			
			
		}
		
		return errorMsg;
		
	}
}
