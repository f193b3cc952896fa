package com.galravan.apm.framework;

public final class R {
	private R() {}
	public static final class drawable {
		private drawable(){}
		public static final int cosmos_apm_icon;
		static {
			cosmos_apm_icon = 2130837682;
		}
	}

	public static final class string {
		private string() {}
		public static final int app_name = 2131296375;

	}

}
