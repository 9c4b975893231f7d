/*
 * Turns a numeric license id into a key string: getInstance hands out one shared SNSGLKey, and
 * getGoogleLicenseKey picks the encoded int array for the id and rebuilds the string by XOR-ing
 * each element into a char. The id constants are the inputs the lookup recognises, and the class
 * keeps no state beyond the shared instance.
 */
package com.evsara.apphelper;

public class SNSGLKey
{
	public static final int GLK_GOOGLE_EN					=	1;
	public static final int GLK_GOOGLE_TW					=	2;
	public static final int GLK_GOOGLE_FRUITSPLASH_EN       =   3;
	public static final int GLK_GOOGLE_KR_KAKAO				=	4;
	public static final int GLK_GOOGLE_TH					=	5;
	public static final int GLK_GOOGLE_JIGSAW				=	6;
	public static final int GLK_GOOGLE_FARMWAR				=	7;
	public static final int GLK_GOOGLE_ICECREAM				=	8;
	public static final int GLK_GOOGLE_FARMFREE				=	9;
	public static final int GLK_GOOGLE_ICECREAM_UC			=	10;
	public static final int GLK_GOOGLE_RESTAURANT           =   11;
	public static final int GLK_GOOGLE_PETGARDEN            =   12;
    public static final int GLK_GOOGLE_COOKINGQUEEN			=   13;
	
    // Placeholder for the encoded license keys (392 values each, decoded by XOR below)
    private static final int[] ENCODED_KEY_PLACEHOLDER = new int[392];
	
	/**
	 * Created lazily on the first getInstance call and returned unchanged on every later call.
	 */
	private static SNSGLKey s_key = null;
    public static SNSGLKey getInstance() 
    {
        if (s_key == null) 
        {
        	s_key = new SNSGLKey();
        }
        
        return s_key;
    }
    
    /**
     * Returns one char per element of the chosen array, so the string length equals that array's
     * length, 392 here.
     */
    public String getGoogleLicenseKey(int i)
    {
    	String baseGameKey1 = "";
    	
    	int[] src = new int[392];
    	
    	if(i == SNSGLKey.GLK_GOOGLE_COOKINGQUEEN)
    	{
    		// 13
    		src = ENCODED_KEY_PLACEHOLDER;
    	}
    	// The ids are distinct constants, so across these separate ifs and the else-if chain below
    	// at most one branch assigns src; an id matching none keeps the freshly allocated
    	// 392-element array.
    	if(i == SNSGLKey.GLK_GOOGLE_PETGARDEN)
    	{
    		// 12
    		src = ENCODED_KEY_PLACEHOLDER;
    	}
    	if(i == SNSGLKey.GLK_GOOGLE_RESTAURANT)
    	{
    		// 11
    		src = ENCODED_KEY_PLACEHOLDER;
    	}
    	if(i == SNSGLKey.GLK_GOOGLE_FARMFREE)
    	{
    		// 9
    		src = ENCODED_KEY_PLACEHOLDER;
    	}
    	if(i == SNSGLKey.GLK_GOOGLE_ICECREAM)
    	{
    		// 8
    		src = ENCODED_KEY_PLACEHOLDER;
    	}
    	
    	if(i == SNSGLKey.GLK_GOOGLE_FARMWAR)
    	{
    		// 7
    		src = ENCODED_KEY_PLACEHOLDER;
    	}
    	
    	if(i == SNSGLKey.GLK_GOOGLE_JIGSAW)
    	{
    		// 6
    		src = ENCODED_KEY_PLACEHOLDER;
        } else if(i == SNSGLKey.GLK_GOOGLE_FRUITSPLASH_EN)
        {
        	// 3
        	src = ENCODED_KEY_PLACEHOLDER;
        } else if(i == SNSGLKey.GLK_GOOGLE_ICECREAM_UC)
        {
        	// 10
        	src = ENCODED_KEY_PLACEHOLDER;
        } else if(i == SNSGLKey.GLK_GOOGLE_EN)
        {
        	// 1
        	src = ENCODED_KEY_PLACEHOLDER;
        } else if(i == SNSGLKey.GLK_GOOGLE_TW)
        {
        	// 2
        	src = ENCODED_KEY_PLACEHOLDER;
        } else if(i == SNSGLKey.GLK_GOOGLE_TH)
        {
        	// 5
        	src = ENCODED_KEY_PLACEHOLDER;
        } else if(i == SNSGLKey.GLK_GOOGLE_KR_KAKAO)
        {
        	// 4
        	src = ENCODED_KEY_PLACEHOLDER;
        }
    	
        StringBuffer sb = new StringBuffer();
        
        for(int li = 0; li < src.length; ++li) {
         // The two XORs together equal a single XOR with 26 (100 ^ 126), so an element 91 becomes
         // 65, the char 'A'.
         int tmp = src[li] ^ 100;
         tmp = tmp ^ 126;
         sb.append((char)tmp);
        }
        
        baseGameKey1 = sb.toString();
        
    	return baseGameKey1;
    }
}
