package com.valrovan.sdk.dto;

/**
 * The channel server's answer to a fusion login: {"code":0,"msg":"","data":{"union_uid",
 * "token","account"}}.
 */
public class LoginResponse {
	public int code;
	public String msg;
	public Data data;

	public static class Data {
		private String union_uid;
		private String token;
		private String account;

		public String getUnion_uid() {
			return union_uid;
		}

		public String getToken() {
			return token;
		}

		public String getAccount() {
			return account;
		}
	}
}
