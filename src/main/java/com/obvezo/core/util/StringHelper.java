/*
 * Static string helpers. They compute a display width that halves a character count, count one
 * character, build a hex HMAC-SHA1 OAuth-style signature, and split on a delimiter while keeping
 * empty pieces.
 */
package com.obvezo.core.util;

import android.text.TextUtils;

import com.obvezo.core.weibo.HexEncoder;
import com.obvezo.core.weibo.HttpManagerHelper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StringHelper {

	public static int getDisplayLength(String s)
	{
		int length = 0;
		for(int i = 0; i < s.length(); i++)
		{
			if(s.substring(i, i+1).matches("[\u0391-\uFFE5]"))
			{
				length+=2;
			}else
			{
				length+=1;
			}
		}
		if((length%2)>0)
		{
			return length/2+1;
		}else
		{
			return length/2;
		}
	}
	
	/**
	 * Returns 0 for a null or empty key.
	 */
	public static int countChar(String key, Character character)
	{
		int n = 0;
		if (!TextUtils.isEmpty(key))
		{
			for (int i = 0; i < key.length(); i++)
			{
				if (key.charAt(i) == character)
				{
					n++;
				}
			}
		}
		return n;
	}
	
	/**
	 * Returns null when the URL or consumerKey is empty. Otherwise the method, the encoded
	 * lower-cased URL and the encoded parameters are joined by '&', and that base string is signed
	 * with HMAC-SHA1 and hex-encoded.
	 */
	public static String buildOAuthSignature(String urlGetAccessToken, String consumerKey, String oauth_token_secret, Map<String, String> mapRequest, boolean isPost) {

        String strNormalized = null;
        if (!TextUtils.isEmpty(urlGetAccessToken) && !TextUtils.isEmpty(consumerKey)) {
            StringBuilder sbBaseString = null;
            if (isPost) {
                sbBaseString = new StringBuilder("POST");
            } else {
                sbBaseString = new StringBuilder("GET");
            }

            sbBaseString.append("&").append(HttpManagerHelper.urlEncode(urlGetAccessToken.toLowerCase()));
            sbBaseString.append("&").append(HttpManagerHelper.urlEncode(HttpManagerHelper.encodeParameters(mapRequest)));

        /* 
         *  使用javax.crypto.Mac进行加密签名
         */
            byte[] digest = null;
            try {
                // 签名的key由consumerKey和token_secret以“&”连接而成，没有token_secret时“&”后为空
                Mac mac = Mac.getInstance("HmacSHA1");
                String oauthSignature = HttpManagerHelper.urlEncode(consumerKey) + "&" + (TextUtils.isEmpty(oauth_token_secret) ? "" : HttpManagerHelper.urlEncode(oauth_token_secret));

                SecretKeySpec secret = new SecretKeySpec(oauthSignature.getBytes(), "HmacSHA1");
                mac.init(secret);
                digest = mac.doFinal(sbBaseString.toString().getBytes());
            } catch (NoSuchAlgorithmException e) {

            } catch (InvalidKeyException e2) {

            } catch (IllegalStateException e3) {

            }

            strNormalized = HexEncoder.encode(digest);
        }
        return strNormalized;
    }

	
	/**
	 * Empty pieces between delimiters are kept: splitString("a,,b", ",") gives "a", "", "b", and
	 * "a," gives "a", "". The text after the last delimiter is always appended, so a source with
	 * no delimiter yields one element.
	 */
	public static String[] splitString(String strSource, String strDelimit) {
		Vector vecString = new Vector();
		int iOffSet = 0;
		int iCurrPos = strSource.indexOf(strDelimit);
		while ((iCurrPos < strSource.length()) && (iCurrPos != -1)) {
			vecString.addElement(strSource.substring(iOffSet, iCurrPos));
			iOffSet = iCurrPos + strDelimit.length();
			iCurrPos = strSource.indexOf(strDelimit, iCurrPos + strDelimit.length());
		}

		vecString.addElement(strSource.substring(iOffSet));

		String strRet[] = new String[vecString.size()];
		for (int i = 0; i < vecString.size(); i++) {
			strRet[i] = (String) vecString.elementAt(i);
		}
		return strRet;
	}
	
}
