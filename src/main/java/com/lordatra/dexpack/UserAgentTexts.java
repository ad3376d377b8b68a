/*
 * Builds three public texts and a combined description when the classes load, by unmasking char
 * sequences with XOR. UserAgentTexts.decode takes the first char of its input as a key and XORs
 * each later char with its index times that key and with gkey. OsPrefix.decodeChars XORs table
 * chars with their index times privateKey and a per-call key char. Each static initializer sets
 * its keys before it decodes. The counter, state and file fields are rewritten modulo 128 along
 * the way but never feed the decoded chars.
 */
package com.lordatra.dexpack;

public final class UserAgentTexts
{
	private static int   counter;
	private static long  gkey;
	public static  String empty;
	public static  String textA;
	public static  String textB;
	public static  String textC;
	private static int   state;

	static
	{
		counter = 1;
		// Must run before the decode calls, because decode XORs every output char with gkey.
		initKey();
		empty = "";
		String s;
		s = decode( "" );
		// Interning makes equal texts share one String instance.
		textA = s.intern();
		s = decode( "" );
		textB = s.intern();
		s = decode( "" );
		textC = s.intern();
		int s1 = counter + 123;
		state = s1 % 128;
		int parity = s1 % 2;
	}

	static String decodePrefix()
	{
		int c1 = counter + 93;
		state = c1 % 128;
		String c2;
		if ( c1 % 2 == 0 )
		{
			c2 = decode( "" ).intern();
		}
		else
		{
			c2 = decode( "" ).intern();
			int unused = 91 / 0;
		}
		return c2;
	}

	// The first char of the input is the key for the remaining chars
	private static java.lang.String decode( String b )
	{
		Object s3 = b;

		int a = b != null ? 74 : 31;
		if ( a != 31 )
		{
			int c = counter + 45;
			state = c % 128;
			int parity = c % 2;
			s3 = b.toCharArray();
		}

		char[] chars = (char[]) s3;

		char c = chars[0];

		// The output is one char shorter than the input, because the key char is not copied.
		char[] ret = new char[chars.length - 1];

		for ( int i = 1; ( i < chars.length ? 0 : 1 ) == 0; i++ )
		{
			int state1 = counter + 21;
			state = state1 % 128;
			int parity = state1 % 2;

			char cc = chars[i];

			// For i = 2 and key char 3 the mask is 6 before gkey is applied, and only the low 16
			// bits survive the cast to char.
			long c2 = i * c;
			c2 = ( int ) cc ^ c2;
			c2 = c2 ^ gkey;

			ret[i - 1] = ( char ) ( int ) c2;
		}

		return new String( ret );
	}

	static void initKey()
	{
		gkey = 6493972774116257510L;
	}

	public static final class OsPrefix
	{
		public static final  String description;
		private static       int    state;
		private static       char[] object;
		private static       long   privateKey;
		private static       int    file;

		static
		{
			file = 1;
			// Must run before decodeChars, which reads object and privateKey.
			initTables();

			String c2 = UserAgentTexts.decodePrefix();
			String c3 = decodeChars( 5, 0, '\ueec7' ).intern();
			String i1 = decodeChars( 1, 5, '\0' ).intern();
			// The parts are joined in order: the UserAgentTexts prefix, then table chars 0 to 4,
			// then table char 5.
			description = c2 + c3 + i1;

			int cc3 = state;
			int cc4 = cc3 + 89;
			file = cc4 % 128;
			if ( cc4 % 2 == 0 )
			{
				( (OsPrefix) null ).superHashCode();
			}
		}

		// Chars are taken from the table at the given offset and unmasked with the key
		private static String decodeChars( int card, int numCard, char key )
		{
			char[] ret = new char[card];
			int   i  = 0;
			for ( ; ( i < card ? 0 : 1 ) == 0; i++ )
			{
				int state1 = state;
				int state2 = state1 + 103;
				file = state2 % 128;
				int parity1 = state2 % 2;
				// numCard is the start offset, so table entries numCard through numCard + card - 1
				// must exist.
				char g1  = object[i + numCard];
				char g2  = ( char ) g1;
				// Overflow of the long product wraps, and only the low 16 bits of the result reach
				// the char.
				long g3  = i * privateKey;
				long g4  = ( int ) g2 ^ g3;
				long g5  = g4 ^ ( int ) key;
				char g5x = ( char ) ( int ) g5;
				ret[i] = g5x;
				int state3 = state1 + 101;
				file = state3 % 128;
				int parity2 = state3 % 2;
			}
			String ssss = new String( ret );
			int    i1   = state + 93;
			file = i1 % 128;
			int parity = i1 % 2;
			return ssss;
		}

		static void initTables()
		{
			privateKey = 8002463077813138255L;
			object = new char[]{};
		}

		private int superHashCode()
		{
			return super.hashCode();
		}
	}
}
