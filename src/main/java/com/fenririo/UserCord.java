/*
 * Models a user reply: a code, a message and a data object with id, name, key, mobile, avatar
 * path, a valid_code and an info object.
 */
package com.fenririo;

public class UserCord {

	private String code;
	private String message;
	/**
	 * Left null when the reply lacks a data object, so check it before reading user fields.
	 */
	private Data data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Gson maps each field by its name, so renaming one, such as u_avatar_path, stops it from
	 * being filled.
	 */
	public class Data {

		private String u_id;
		private String u_name;
		private String u_key;
		private String u_mobile;
		private String u_avatar_path;
		private String valid_code;
		/**
		 * Info declares no fields, so Gson reads whatever object the reply holds here and keeps
		 * none of its content.
		 */
		private Info info;

		public String getU_id() {
			return u_id;
		}

		public void setU_id(String u_id) {
			this.u_id = u_id;
		}

		public String getU_name() {
			return u_name;
		}

		public void setU_name(String u_name) {
			this.u_name = u_name;
		}

		public String getU_key() {
			return u_key;
		}

		public void setU_key(String u_key) {
			this.u_key = u_key;
		}

		public String getU_mobile() {
			return u_mobile;
		}

		public void setU_mobile(String u_mobile) {
			this.u_mobile = u_mobile;
		}

		public String getU_avatar_path() {
			return u_avatar_path;
		}

		public void setU_avatar_path(String u_avatar_path) {
			this.u_avatar_path = u_avatar_path;
		}

		public String getValid_code() {
			return valid_code;
		}

		public void setValid_code(String valid_code) {
			this.valid_code = valid_code;
		}

		public Info getInfo() {
			return info;
		}

		public void setInfo(Info info) {
			this.info = info;
		}
	}

	public class Info {

	}
}
