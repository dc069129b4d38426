package com.ixmeno.tap;

/**
 * AUTO-GENERATED FILE.  DO NOT MODIFY.
 */
public final class R
{

	/**
	 * drawable.
	 */
	public static final class drawable
	{


		/**
		 * Store Resource Value.
		 */
		public static final int ic_launcher=0x7f0200a5;


	}

	/**
	 * string.
	 */
	public static final class string
	{


		/**
		 * Store Resource Value.
		 */
		public static final int app_name=0x7f060020;


	}


	/**
	 * style.
	 */
	public static final class style
	{


		/**
		 * Store Resource Value.
		 */
		public static final int AppBaseTheme=0x7f0a0004;

		/**
		 * Store Resource Value.
		 */
		public static final int AppTheme=0x7f0a0005;


	}

}
