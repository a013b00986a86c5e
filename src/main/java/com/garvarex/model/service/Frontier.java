/*
 * Wraps native signing and sign-in routines: the public static wrappers forward their arguments
 * unchanged to the matching native methods. SigninRandom is a plain seed and random holder that is
 * handed to the native sign-in call as an Object.
 */
package com.garvarex.model.service;

public class Frontier
{
	public static final native String MakeYuncaiSignature(String params, String signature);
	public static final native int VerifySignature(int context);
	
	private static final native void MakeSigninRandomString(int context, Object randomString);
	
	public static class SigninRandom
	{
		private String mSeed;
		private String mRandom;
				
		public String getSeed()
		{
			return mSeed;
		}

		public void setSeed(String seed)
		{
			mSeed = seed;
		}

		public String getRandom()
		{
			return mRandom;
		}
		
		public void setRandom(String random)
		{
			mRandom = random;
		}
		
	}
	
	public static final void makeSigninRandomString(int context, SigninRandom random)
	{
		MakeSigninRandomString(context, random);
	}
	
	/**
	 * Passes usrId as the native params argument and random as its signature argument.
	 */
	public static String makeYuncaiSignature(String usrId, String random)
	{
		return MakeYuncaiSignature(usrId, random);
	}
	
}
