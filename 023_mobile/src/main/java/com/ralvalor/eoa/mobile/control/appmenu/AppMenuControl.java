/*
 * Serves the app menu of the account in the request token to the mobile client, as a list of
 * AppMenuResponse objects. appMenuList reads the AccountTokenValue stored under the "token"
 * request attribute and fetches the menus visible to that company, device type and account. It
 * turns each menu into a response with a display name, an absolute icon URL and an onclick map
 * whose content depends on the menu type. The jump-center setting and each menu's notify switch
 * decide how H5 entries are wrapped, and type 4 entries take data from the app version service.
 */
package com.ralvalor.eoa.mobile.control.appmenu;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Company;
import com.ralvalor.eoa.appVersion.bean.AppVersion;
import com.ralvalor.eoa.appVersion.service.IAppVersionService;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.appmenu.service.IAppMenuService;
import com.ralvalor.eoa.company.service.CompanyService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.dept.service.DeptService;
import com.ralvalor.eoa.mobile.bean.AccountTokenValue;
import com.ralvalor.eoa.mobile.bean.response.AppMenuResponse;
import com.ralvalor.eoa.mvc.ApiVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/{version}/")
public class AppMenuControl {
	
	private Logger LOG = LoggerFactory.getLogger(getClass());
	
	@Autowired
	private IAppMenuService service; 
	@Autowired
	private CompanyService companyService;
	@Autowired
    private DeptService deptService;
	@Autowired
    private EmployeeAccountService employeeAccountService;
	@Autowired
	private IAppVersionService appVersionService;
	
	/**
	 * 查询应用菜单信息
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/appMenuList", method = RequestMethod.GET)
	@ApiVersion(1)
	public Object appMenuList(HttpServletRequest request) {
		AccountTokenValue atv = (AccountTokenValue) request.getAttribute("token");
		// The device type is held as a string and parsed here, so a non-numeric value throws
		// NumberFormatException before any query runs; the last two arguments are passed as null.
		List<AppMenu> appMenus = service.listByVisibleScope(atv.getCompanyId(), Integer.parseInt(atv.getDeviceType()), atv.getId(), null, null);
		if(LOG.isDebugEnabled()){
			LOG.debug("查询菜单信息：{}----------",JSON.toJSON(appMenus));
		}
		// Returning early skips the company lookup when no menu is visible.
		if (CollectionUtils.isEmpty(appMenus)) {
			return new ArrayList<AppMenuResponse>();
		}
		// 获取企业信息
		Company company = companyService.getById(atv.getCompanyId());
		List<AppMenuResponse> amrs = new ArrayList<>();
		for (AppMenu am : appMenus) {
			// The response starts as a property copy of the menu, and the fields set below
			// override the copied values.
			AppMenuResponse amr = new AppMenuResponse();
			// 拷贝属性
			BeanUtils.copyProperties(am, amr);

			//  判断修改后的名称是否为空,不为空的话, 则采用修改后的名称
			if (!StringUtils.isEmpty(am.getRevisedName())) {
				amr.setName(am.getRevisedName());
			}

			//  判断修改后的图标是否为空, 不为空的话则采用修改后的图标
			String icon = null;
			if (!StringUtils.isEmpty(am.getRevisedIcon())) {
				icon = new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(am.getRevisedIcon()).toString();
				amr.setIcon(icon);
			}else {
				icon = new StringBuffer(ConfigLoadSystem.getStringValue("EOA_MOBILE_URL")).append(am.getIcon()).toString();
				amr.setIcon(icon);
			}
			// 根据菜单类型设置点击事件的跳转
			Map<String, Object> onclick = new HashMap<>();
			// Types 1 to 3 put an action into onclick; type 4 and any other type leave the map
			// empty.
			switch(amr.getType()){
			// 原生应用
			case 1: onclick.put("action", "office.native." + amr.getSn()); break;
			// h5应用
			case 2: 
				 // With EOA_JUMP_CENTER_SWITCH off, which is the default when unset, the client
				 // opens the home URL directly.
				 if(!ConfigLoadSystem.getBoolean("EOA_JUMP_CENTER_SWITCH",false)){
					 onclick.put("action", amr.getHomeUrl());
				 }else{
					if(LOG.isDebugEnabled()){
						LOG.debug("开始对{}进行URLEncoder.encode......", amr.getHomeUrl());
					}
					String urlEncodeHomeUrl=null;
					try {
						// The home URL is encoded in UTF-8 because it travels as the action query
						// parameter of the jump-center URL; if encoding fails, the raw URL is
						// used.
						urlEncodeHomeUrl = URLEncoder.encode(amr.getHomeUrl(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						LOG.error("amr.getHomeUrl() URLEncoder.encode:{}", e);
						urlEncodeHomeUrl=amr.getHomeUrl();
					}
					if(LOG.isDebugEnabled()){
						LOG.debug("对{}进行URLEncoder.encode.后值为:{}", amr.getHomeUrl(),urlEncodeHomeUrl );
					}
					// 判断菜单url是否需要合并
					if(null!=am.getNotifySwitch()&&am.getNotifySwitch()==1){
						// With notifySwitch 1, the link carries the menu's application id and the
						// company's corpId; when it is null or any other value, it carries the
						// menu id and the token's company id. EOA_MOBILE_HOST falls back to a
						// localhost address.
						onclick.put("action", new StringBuilder().append(ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST","http://localhost/eoa-war/api/v1"))
							.append("/jumpCenter/app").append("?appId=").append(am.getApplicationId())
							.append("&companyId=").append(company.getCorpId())
							.append("&action=").append(urlEncodeHomeUrl).toString());
					}else{
						//这里传的变量，跟实际返回里面的变量不同，返回里面的是又去appId,companyId两个参数，来向EOA拼接的
						onclick.put("action", new StringBuilder().append(ConfigLoadSystem.getStringValue("EOA_MOBILE_HOST","http://localhost/eoa-war/api/v1"))
								.append("/jumpCenter/app").append("?appId=").append(am.getId())
								.append("&companyId=").append(atv.getCompanyId())
								.append("&action=").append(urlEncodeHomeUrl).toString());
					}
					if (!StringUtils.isEmpty(amr.getHomeUrl()) && amr.getHomeUrl().lastIndexOf("companyId") == -1) {
						amr.setHomeUrl(new StringBuilder().append(amr.getHomeUrl()).append(amr.getHomeUrl().indexOf("?") == -1 ? "?" : "&").append("companyId=").append(atv.getCompanyId()).toString());
					}
					
				 }
				 break;
			// 跳转应用
			case 3: 
				onclick.put("action", amr.getAppPkgName());
				break;
			case 4: 
				// Type 4 copies the H5 version, file id and MD5 from the first version found for
				// this menu id, and leaves those fields untouched when the list is null or empty.
				Long appId = am.getId();
				List<AppVersion> appList = appVersionService.getAppVersionByAppId(appId);
				if (appList != null && appList.size() > 0) {
					AppVersion appVersion = appList.get(0);
					amr.setH5Version(appVersion.getH5Version());
					amr.setH5FileId(appVersion.getH5FileId());
					amr.setMd5(appVersion.getMd5());
				}
				break;
			default: break;
			}
			// 添加点击事件
			amr.setOnclick(onclick);
			amrs.add(amr);
		}
		if(LOG.isDebugEnabled()){
			LOG.debug("获取应用菜单及应用角标信息：{}",JSON.toJSONString(amrs) );
		}
		return amrs;
	}

}
