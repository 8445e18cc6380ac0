/*
 * Describes one application menu entry in a response: its id, icon, name, type, home and PC links,
 * package name, an H5 bundle version with file id and md5, a click-action map, a timestamp and
 * angleCount. It is a plain holder with no logic. Unlike the other beans here it does not
 * implement Serializable.
 */
package com.ralvalor.eoa.mobile.bean.response;

import java.util.Map;

/**
 * 应用菜单
 */
public class AppMenuResponse {

	private Long id;
	private String icon;
	private String name;
	/**
	 * Primitive int, so an unset type reads as 0, while boxed fields such as id, h5Version and
	 * angleCount read as null.
	 */
	private int type;
	private String info;
	private String sn;
	private String homeUrl;
	private String appPkgName;
	private String pcUrl;
	private Long h5Version;
	private String h5FileId;
	private String md5;
	
	/**
	 * Free-form map whose keys and value types are chosen by whoever builds the response. The
	 * getter and setter pass the same map reference, so changes made through either are seen by
	 * this object.
	 */
	private Map<String,Object> onclick;
    private Long timeStamp;
    private Integer angleCount;
	
	public Map<String, Object> getOnclick() {
        return onclick;
    }
    public void setOnclick(Map<String, Object> onclick) {
        this.onclick = onclick;
    }
    public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getHomeUrl() {
		return homeUrl;
	}
	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}
	public String getAppPkgName() {
		return appPkgName;
	}
	public void setAppPkgName(String appPkgName) {
		this.appPkgName = appPkgName;
	}
	public String getPcUrl() {
		return pcUrl;
	}
	public void setPcUrl(String pcUrl) {
		this.pcUrl = pcUrl;
	}
    public Long getTimeStamp() {
        return timeStamp;
    }
    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
    public Integer getAngleCount() {
        return angleCount;
    }
    public void setAngleCount(Integer angleCount) {
        this.angleCount = angleCount;
    }
    public Long getH5Version() {
        return h5Version;
    }
    public void setH5Version(Long h5Version) {
        this.h5Version = h5Version;
    }
    public String getH5FileId() {
        return h5FileId;
    }
    public void setH5FileId(String h5FileId) {
        this.h5FileId = h5FileId;
    }
    public String getMd5() {
        return md5;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
	
}
