/*
 * Describes one place of a punch-card rule, tied by id to a company and to the rule, with an
 * address, text coordinates, a type, a name and an allowed radius; the accessors only store and
 * return values unchanged.
 */
package com.ralvalor.eoa.card.bean;

import java.io.Serializable;

/**
 * A place of a punch-card rule (t_punch_card_rule_address); distanceRange in metres.
 */
public class PunchCardRuleAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long companyId;
    private Long punchCardRuleId;
    private String punchCardAddress;
    /**
     * AMapUtils.calculateLineDistance also returns metres, so a computed distance can be compared
     * with this radius directly; being boxed, it is null until set.
     */
    private Integer distanceRange;
    /**
     * The coordinates are text and must be parsed into a LngLat, longitude first, before AMapUtils
     * can measure a distance from them.
     */
    private String longitude;
    private String latitude;
    private Integer type;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getPunchCardRuleId() {
        return punchCardRuleId;
    }

    public void setPunchCardRuleId(Long punchCardRuleId) {
        this.punchCardRuleId = punchCardRuleId;
    }

    public String getPunchCardAddress() {
        return punchCardAddress;
    }

    public void setPunchCardAddress(String punchCardAddress) {
        this.punchCardAddress = punchCardAddress;
    }

    public Integer getDistanceRange() {
        return distanceRange;
    }

    public void setDistanceRange(Integer distanceRange) {
        this.distanceRange = distanceRange;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
