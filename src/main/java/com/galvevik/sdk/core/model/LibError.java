/*
 * Turns integer error codes into message text by matching each code in a switch and reading the
 * chosen string resource, named through ResourceIds, from the caller's Context. Any code with no
 * case gets the shared default message. isSessionExpired separately reports whether a code is one
 * of three codes treated as an expired session. The class keeps no state and both methods are
 * static, so they can be called from anywhere that has a Context.
 */
package com.galvevik.sdk.core.model;

import android.content.Context;

import app.resources.ResourceIds;

public class LibError {
	
	/**
	 * Constant for code 2012, which getErrorMsg maps to its own resource like any other listed
	 * code; callers can compare against this instead of the bare number.
	 */
	public static final int ERROR_2012 = 2012;
	
	/**
	 * Needs a non-null Context, because every path, the fallback included, calls
	 * context.getString. Android then resolves the text for the context's current configuration,
	 * such as its locale.
	 */
	public static String getErrorMsg(int error, Context context){
		// Cases match by value, so their scattered order (89 to 97 after 60000, the 30xx, 50xx and
		// 51xx blocks at the end) has no effect. A new code can go anywhere, but a repeated label
		// will not compile.
		switch (error) {
		// Codes 1 through 76 each read the resource carrying the same number, e.g. 42 gives
		// error_42.
		case 1:
			return context.getString(ResourceIds.error_1);
		case 2:
			return context.getString(ResourceIds.error_2);
		case 3:
			return context.getString(ResourceIds.error_3);
		case 4:
			return context.getString(ResourceIds.error_4);
		case 5:
			return context.getString(ResourceIds.error_5);
		case 6:
			return context.getString(ResourceIds.error_6);
		case 7:
			return context.getString(ResourceIds.error_7);
		case 2001:
			return context.getString(ResourceIds.error_2001);
		case 2002:
			return context.getString(ResourceIds.error_2002);
		case 3011:
			return context.getString(ResourceIds.error_3011);
		case 3012:
			return context.getString(ResourceIds.error_3012);
		case 3020:
			return context.getString(ResourceIds.error_3020);
		case 3021:
			return context.getString(ResourceIds.error_3021);
		case 8:
			return context.getString(ResourceIds.error_8);
		case 9:
			return context.getString(ResourceIds.error_9);
		case 10:
			return context.getString(ResourceIds.error_10);
		case 11:
			return context.getString(ResourceIds.error_11);
		case 12:
			return context.getString(ResourceIds.error_12);
		case 13:
			return context.getString(ResourceIds.error_13);
		case 14:
			return context.getString(ResourceIds.error_14);
		case 15:
			return context.getString(ResourceIds.error_15);
		case 16:
			return context.getString(ResourceIds.error_16);
		case 17:
			return context.getString(ResourceIds.error_17);
		case 18:
			return context.getString(ResourceIds.error_18);
		case 19:
			return context.getString(ResourceIds.error_19);
		case 20:
			return context.getString(ResourceIds.error_20);
		case 21:
			return context.getString(ResourceIds.error_21);
		case 22:
			return context.getString(ResourceIds.error_22);
		case 23:
			return context.getString(ResourceIds.error_23);
		case 24:
			return context.getString(ResourceIds.error_24);
		case 25:
			return context.getString(ResourceIds.error_25);
		case 26:
			return context.getString(ResourceIds.error_26);
		case 27:
			return context.getString(ResourceIds.error_27);
		case 28:
			return context.getString(ResourceIds.error_28);
		case 29:
			return context.getString(ResourceIds.error_29);
		case 30:
			return context.getString(ResourceIds.error_30);
			
		case 31:
			return context.getString(ResourceIds.error_31);
		case 32:
			return context.getString(ResourceIds.error_32);
		case 33:
			return context.getString(ResourceIds.error_33);
		case 34:
			return context.getString(ResourceIds.error_34);
		case 35:
			return context.getString(ResourceIds.error_35);
		case 36:
			return context.getString(ResourceIds.error_36);
		case 37:
			return context.getString(ResourceIds.error_37);
		case 38:
			return context.getString(ResourceIds.error_38);
		case 39:
			return context.getString(ResourceIds.error_39);
		case 40:
			return context.getString(ResourceIds.error_40);
		case 41:
			return context.getString(ResourceIds.error_41);
		case 42:
			return context.getString(ResourceIds.error_42);
		case 43:
			return context.getString(ResourceIds.error_43);

		case 44:
			return context.getString(ResourceIds.error_44);
		case 45:
			return context.getString(ResourceIds.error_45);
		case 46:
			return context.getString(ResourceIds.error_46);
		case 47:
			return context.getString(ResourceIds.error_47);
		case 48:
			return context.getString(ResourceIds.error_48);
		case 49:
			return context.getString(ResourceIds.error_49);
		case 50:
			return context.getString(ResourceIds.error_50);
			
		case 51:
			return context.getString(ResourceIds.error_51);
		case 52:
			return context.getString(ResourceIds.error_52);
		case 53:
			return context.getString(ResourceIds.error_53);
		case 54:
			return context.getString(ResourceIds.error_54);
		case 55:
			return context.getString(ResourceIds.error_55);
		case 56:
			return context.getString(ResourceIds.error_56);
		case 57:
			return context.getString(ResourceIds.error_57);
		case 58:
			return context.getString(ResourceIds.error_58);
		case 59:
			return context.getString(ResourceIds.error_59);
		case 60:
			return context.getString(ResourceIds.error_60);
		case 61:
			return context.getString(ResourceIds.error_61);
		case 62:
			return context.getString(ResourceIds.error_62);
		case 63:
			return context.getString(ResourceIds.error_63);
		case 64:
			return context.getString(ResourceIds.error_64);
		case 65:
			return context.getString(ResourceIds.error_65);
		case 66:
			return context.getString(ResourceIds.error_66);
		case 67:
			return context.getString(ResourceIds.error_67);
		case 68:
			return context.getString(ResourceIds.error_68);
		case 69:
			return context.getString(ResourceIds.error_69);
		case 70:
			return context.getString(ResourceIds.error_70);
		case 71:
			return context.getString(ResourceIds.error_71);
		case 72:
			return context.getString(ResourceIds.error_72);
		case 73:
			return context.getString(ResourceIds.error_73);
		case 74:
			return context.getString(ResourceIds.error_74);
		case 75:
			return context.getString(ResourceIds.error_75);
		case 76:
			return context.getString(ResourceIds.error_76);
		// Codes with no case, such as 77 between 76 and 78, or 98, fall through to the default
		// message.
		case 78:
			return context.getString(ResourceIds.error_78);
		case 99:
			return context.getString(ResourceIds.error_99);
		case 2004:
			return context.getString(ResourceIds.error_2004);
		case 2012:
			return context.getString(ResourceIds.error_2012);
		case 5020:
			return context.getString(ResourceIds.error_5020);
		case 5120:
			return context.getString(ResourceIds.error_5120);
		case 5131:
			return context.getString(ResourceIds.error_5131);
		case 5132:
			return context.getString(ResourceIds.error_5132);
		case 5555:
			return context.getString(ResourceIds.error_5555);
		case 8090:
			return context.getString(ResourceIds.error_8090);
		case 8091:
			return context.getString(ResourceIds.error_8091);
		case 8092:
			return context.getString(ResourceIds.error_8092);
		case 8093:
			return context.getString(ResourceIds.error_8093);
		case 8101:
			return context.getString(ResourceIds.error_8101);
		case 8102:
			return context.getString(ResourceIds.error_8102);
		case 8103:
			return context.getString(ResourceIds.error_8103);
		case 8104:
			return context.getString(ResourceIds.error_8104);
		case 9001:
			return context.getString(ResourceIds.error_9001);
		case 9002:
			return context.getString(ResourceIds.error_9002);
		case 9010:
			return context.getString(ResourceIds.error_9010);
		case 9011:
			return context.getString(ResourceIds.error_9011);
		case 9012:
			return context.getString(ResourceIds.error_9012);
		case 9013:
			return context.getString(ResourceIds.error_9013);
		case 10001:
			// 10001 is mapped explicitly to error_default, so getErrorMsg(10001, ctx) returns the
			// same text as an unlisted code such as 123456.
			return context.getString(ResourceIds.error_default);
		case 10002:
			return context.getString(ResourceIds.error_10002);
		case 10004:
			return context.getString(ResourceIds.error_10004);
		case 10006:
			return context.getString(ResourceIds.error_10006);
		case 10007:
			return context.getString(ResourceIds.error_10007);
		case 10008:
			return context.getString(ResourceIds.error_10008);
		case 10009:
			return context.getString(ResourceIds.error_10009);
		case 10010:
			return context.getString(ResourceIds.error_10010);
		case 10011:
			return context.getString(ResourceIds.error_10011);
		case 14001:
			return context.getString(ResourceIds.error_14001);
		// 14002, 14003 and 14004 all reuse the 2002 message, so their text cannot be told apart.
		// In isSessionExpired, though, 14003 and 14004 count as expired and 14002 does not.
		case 14002:
			return context.getString(ResourceIds.error_2002);
		case 14003:
			return context.getString(ResourceIds.error_2002);
		case 14004:
			return context.getString(ResourceIds.error_2002);
		// 16002 reuses the 14001 message rather than a resource of its own.
		case 16002:
			return context.getString(ResourceIds.error_14001);
		case 17000:
			return context.getString(ResourceIds.error_17000);
		case 19000:
			return context.getString(ResourceIds.error_19000);
		case 20000:
			return context.getString(ResourceIds.error_20000);
		case 20001:
			return context.getString(ResourceIds.error_20001);
		case 30001:
			return context.getString(ResourceIds.error_30001);
		case 30002:
			return context.getString(ResourceIds.error_30002);
		case 60000:
			return context.getString(ResourceIds.error_60000);

		case 89:
			return context.getString(ResourceIds.error_89);
		case 90:
			return context.getString(ResourceIds.error_90);
		case 91:
			return context.getString(ResourceIds.error_91);
		case 92:
			return context.getString(ResourceIds.error_92);
		case 93:
			return context.getString(ResourceIds.error_93);
		case 94:
			return context.getString(ResourceIds.error_94);
		case 95:
			return context.getString(ResourceIds.error_95);
		case 96:
			return context.getString(ResourceIds.error_96);
		case 97:
			return context.getString(ResourceIds.error_97);

		case 3030:
			return context.getString(ResourceIds.error_3030);
		case 3031:
			return context.getString(ResourceIds.error_3031);
		case 3032:
			return context.getString(ResourceIds.error_3032);
		case 3033:
			return context.getString(ResourceIds.error_3033);

		case 3040:
			return context.getString(ResourceIds.error_3040);
		case 3041:
			return context.getString(ResourceIds.error_3041);
		case 3042:
			return context.getString(ResourceIds.error_3042);
		case 3043:
			return context.getString(ResourceIds.error_3043);
		case 3044:
			return context.getString(ResourceIds.error_3044);
		case 3045:
			return context.getString(ResourceIds.error_3045);
		
		case 5010:
			return context.getString(ResourceIds.error_5010);
		case 5011:
			return context.getString(ResourceIds.error_5011);
		case 5012:
			return context.getString(ResourceIds.error_5012);
		case 5013:
			return context.getString(ResourceIds.error_5013);
		case 5014:
			return context.getString(ResourceIds.error_5014);
		
		case 5110:
			return context.getString(ResourceIds.error_5110);
		case 5111:
			return context.getString(ResourceIds.error_5111);
		case 5112:
			return context.getString(ResourceIds.error_5112);
			
		case 5114:
			return context.getString(ResourceIds.error_5114);
		case 5115:
			return context.getString(ResourceIds.error_5115);
		case 5116:
			return context.getString(ResourceIds.error_5116);
		// The default case only breaks, so unmatched codes reach the return after the switch;
		// every listed case returns directly.
		default:break;
		}
		// Fallback for any unmatched code, including zero and negative values.
		return context.getString(ResourceIds.error_default);
	}


	/**
	 * Decides from the numeric code alone. It returns true for exactly 2002, 14003 and 14004, so
	 * isSessionExpired(14002) is false even though getErrorMsg gives 14002 the same text as 2002.
	 */
	public static boolean isSessionExpired(int errorCode){
		if(errorCode == 2002 || errorCode == 14003 || errorCode == 14004)
			return true;
		return false;
	}

}
