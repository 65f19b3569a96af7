package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

/**
 * Latest app version from the server:
 * {"status","msg","version","version_url","description","force_update"}.
 */
public class VersionMessage extends Result {

	private String version;//版本号
	private String version_url;//安装包下载地址
	private String description;//更新说明
	/**
	 * "1" means the update is forced. Stays "0" when the key is missing.
	 */
	private String force_update = "0";

	/**
	 * Only JsonSyntaxException is mapped to AppException; null or empty json gives null.
	 */
	public static VersionMessage parse_2(String json) throws AppException {
		VersionMessage res = new VersionMessage();
		try {
			res = gson.fromJson(json, VersionMessage.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			throw AppException.json(e);
		}
		return res;
	}

	public String getVersion() {
		return version;
	}

	public String getVersion_url() {
		return version_url;
	}

	public String getDescription() {
		return description;
	}

	public String getForce_update() {
		return force_update;
	}
}
