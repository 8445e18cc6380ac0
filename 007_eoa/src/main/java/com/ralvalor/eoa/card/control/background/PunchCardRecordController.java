/*
 * Serves the admin-side punch-card statistics over HTTP. JSON endpoints return daily records, one
 * employee's day or month detail, and monthly summaries. Two GET endpoints render the same daily
 * or monthly data as .xls workbooks and stream them as attachments. Every endpoint reads the
 * caller's company from the "_CURRENT_USER_" request attribute: list queries pass its company id
 * to the service, and per-employee queries first check through ownEmployee that the employee
 * belongs to that company. The service's list methods receive false from the JSON endpoints and
 * true from the exports, with the same request bean shape in both cases.
 */
package com.ralvalor.eoa.card.control.background;

import com.alibaba.druid.util.StringUtils;
import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.api.CompanyAuthorityAccount;
import com.ralvalor.eoa.card.bean.statistics.EmployeePunchCardRecord;
import com.ralvalor.eoa.card.bean.statistics.PunchCardDetail;
import com.ralvalor.eoa.card.bean.statistics.PunchCardRecordMonthly;
import com.ralvalor.eoa.card.bean.statistics.PunchCardRequestBean;
import com.ralvalor.eoa.card.service.IPunchCardRecordService;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.httpbean.ResponseBean;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every handler casts the "_CURRENT_USER_" request attribute to CompanyAuthorityAccount and calls
 * a getter on it, so a request without that attribute ends in a NullPointerException rather than
 * an error bean.
 */
@Controller
@RequestMapping("/h5/background/card")
public class PunchCardRecordController {

	/**
	 * Debug output is always wrapped in isDebugEnabled checks so that JSON.toJSONString only
	 * serializes beans when the text will actually be logged.
	 */
	private static Logger logger = LoggerFactory.getLogger(PunchCardRecordController.class);

	@Autowired
	private IPunchCardRecordService service;

	/**
	 * Used only by ownEmployee, to look up an employee's company for the per-employee endpoints.
	 */
	@Autowired
	private EmployeeService employeeService;

	/**
	 * 
	 * 按日统计员工的打卡记录
	 *
	 */
	@RequestMapping(value = "/getPunchCardRecordByDays", method = RequestMethod.POST)
	@ResponseBody
	public ResponseBean getPunchCardRecordByDays(@RequestBody PunchCardRequestBean punchCardRequestBean, HttpServletRequest request){
		if (logger.isDebugEnabled()) {
			logger.debug("按日统计员工的打卡记录传递的参数punchCardRequestBean:{}"	,JSON.toJSONString(punchCardRequestBean));
		}
		// The request body carries no company; the company id comes only from the logged-in
		// account, which keeps the query inside the caller's company.
		CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
		// The false flag separates this JSON call from exportDaily1, which sends the same kind of
		// bean with true.
		List<PunchCardDetail> punchCardDetails = service.getPunchCardRecordByDays(punchCardRequestBean,companyAuthorityAccount.getCompanyId(),false);
		if (logger.isDebugEnabled()) {
			logger.debug("按日统计员工的打卡记录传出的参数punchCardDetails:{}"	,JSON.toJSONString(punchCardDetails));
		}
		return ResponseBean.createSuccess(punchCardDetails);
	}
	
	
	/**
	 * 
	 * 统计某个人某天的打卡详情
	 *
	 */
	@RequestMapping(value = "/getPunchCardDetailsByDays", method = RequestMethod.POST)
	@ResponseBody
	public ResponseBean getPunchCardDetailsByDays(Long time, Long employeeId, HttpServletRequest request){
		if (logger.isDebugEnabled()) {
			logger.debug("统计某个人某天的打卡详情传入的参数time:{},employeeId:{}"	,time,employeeId);
		}
		// A missing employee and an employee of another company both get the same "employee does
		// not exist" error, so the two cases cannot be told apart from the response.
		if (!ownEmployee(request, employeeId)) {
			return ResponseBean.createError("员工不存在");
		}
		EmployeePunchCardRecord employeePunchCardRecord = service.getEmployeePunchCardRecord(time, employeeId);
		if (logger.isDebugEnabled()) {
			logger.debug("统计某个人某天的打卡详情传出的参数employeePunchCardRecord:{}"	,JSON.toJSONString(employeePunchCardRecord));
		}
		return ResponseBean.createSuccess(employeePunchCardRecord);
	}

	/**
	 * 
	 * 统计某个人某个月的打卡详情
	 *
	 */
	@RequestMapping(value = "/getPunchCardDetailsByMonths", method = RequestMethod.POST)
	@ResponseBody
	public ResponseBean getPunchCardDetailsByMonths(@RequestBody PunchCardRequestBean punchCardRequestBean, HttpServletRequest request){
		if (logger.isDebugEnabled()) {
			logger.debug("统计某个人某月的打卡详情传入的参数punchCardRequestBean:{}"	,JSON.toJSONString(punchCardRequestBean));
		}
		// The employee id comes from the body; a null id makes ownEmployee return false before any
		// lookup.
		if (!ownEmployee(request, punchCardRequestBean.getEmployeeId())) {
			return ResponseBean.createError("员工不存在");
		}
		// No company id is passed to this service call, so the ownership check above is what ties
		// the query to the caller's company.
		List<PunchCardDetail> punchCardDetails = service.getEmployeePunchCardDetailsByMonths(punchCardRequestBean);
		if (logger.isDebugEnabled()) {
			logger.debug("统计某个人某月的打卡详情传入的参数punchCardDetails:{}"	,JSON.toJSONString(punchCardDetails));
		}
		return ResponseBean.createSuccess(punchCardDetails);
	}
	/**
	 * 
	 * 按月统计员工某月的打卡记录
	 */
	@RequestMapping(value = "/getPunchCardRecordByMonths", method = RequestMethod.POST)
	@ResponseBody
	public ResponseBean getPunchCardRecordByMonths(@RequestBody PunchCardRequestBean punchCardRequestBean,HttpServletRequest request){
		if (logger.isDebugEnabled()) {
			logger.debug("按月统计员工某月的打卡记录传递的参数punchCardRequestBean:{}"	,JSON.toJSONString(punchCardRequestBean));
		}
		CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
		// Same company scoping as the daily list, with false as the flag, in contrast to
		// exportMonthlyReport1.
		List<PunchCardRecordMonthly> punchCardRecordMonthList = service.getPunchCardRecordMonthly(punchCardRequestBean,companyAuthorityAccount.getCompanyId(),false);
		if (logger.isDebugEnabled()) {
			logger.debug("按月统计员工某月的打卡记录传出的参数punchCardRecordMonthList:{}"	,JSON.toJSONString(punchCardRecordMonthList));
		}
		return ResponseBean.createSuccess(punchCardRecordMonthList);
	}
	
	
	/**
	 * 导出日打卡记录
	 * @param pageNo
	 * @param pageSize
	 * @param search
	 * @param deptId
	 * @param status
	 * @param startTime
	 * @param endTime
	 * @param request
	 * @param response
	 * @return null on success, otherwise an error response
	 */
	@SuppressWarnings({ "resource" })
	@RequestMapping(value = "/exportDaily", method = RequestMethod.GET)
	@ResponseBody
	public Object exportDaily1(Integer pageNo, Integer pageSize, String search, Long[] deptId,
			int status, Long startTime, Long endTime, HttpServletRequest request, HttpServletResponse response) {
		// Builds from query parameters the same bean the JSON endpoints receive as a body, so the
		// export filters match the on-screen list.
		PunchCardRequestBean punchCardRequestBean = new PunchCardRequestBean( pageNo, pageSize,  search,  deptId, startTime,endTime, status );
		if (logger.isDebugEnabled()) {
			logger.debug("导出日报传递的参数punchCardRequestBean:{}"	,JSON.toJSONString(punchCardRequestBean));
		}
		
		CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
		// Passes true, the export variant of the same daily query.
		List<PunchCardDetail> punchCardDetails = service.getPunchCardRecordByDays(punchCardRequestBean,companyAuthorityAccount.getCompanyId(),true);

		//创建工作簿
		HSSFWorkbook wb = new HSSFWorkbook();
		//创建工作表
		HSSFSheet sheet = wb.createSheet(companyAuthorityAccount.getCompanyName()+"公司的日统计打卡记录");
		//设置列宽
		sheet.setDefaultColumnWidth(12);
		// POI measures this height in twips, 1/20 of a point, so 500 gives rows 25 points tall.
		sheet.setDefaultRowHeight((short) 500);
		// One font and one style are shared by the header row and every red status cell; each red
		// branch sets the same colour on the same objects again rather than creating new ones.
		HSSFFont font = wb.createFont();
		HSSFCellStyle style = wb.createCellStyle();
		
		// The header takes row 0, so data row i goes to sheet row i+1.
		HSSFRow headerRow = sheet.createRow((int)0);
		headerRow.setRowStyle(style);
		HSSFCell cell = headerRow.createCell(0);
		cell.setCellValue("时间");
		cell = headerRow.createCell(1);
		cell.setCellValue("姓名");
		cell = headerRow.createCell(2);
		cell.setCellValue("部门");
		cell = headerRow.createCell(3);
		cell.setCellValue("上班卡");
		cell = headerRow.createCell(4);
		cell.setCellValue("上班状态");
		cell = headerRow.createCell(5);
		cell.setCellValue("下班卡");
		cell = headerRow.createCell(6);
		cell.setCellValue("下班状态");
		cell = headerRow.createCell(7);
		cell.setCellValue("工作时长");

		// The empty check comes after the header is built; an empty or null result returns an
		// error bean, the workbook is dropped, and nothing is written to the response.
		if(punchCardDetails == null || punchCardDetails.size() <= 0){
			return ResponseBean.createError("导出数据为空，请重新选择条件导出");
		}
		for(int i=0;i<punchCardDetails.size();i++){			
			HSSFRow row = sheet.createRow((int) i+1);
			Cell creatCell = row.createCell(0);
			// getTime is read as epoch milliseconds and formatted in the server's default time
			// zone; for example, 0 in UTC prints 1970-01-01.
			creatCell.setCellValue(new SimpleDateFormat("yyyy-MM-dd").format(new Date(punchCardDetails.get(i).getTime())));
			row.createCell((int) 1).setCellValue(punchCardDetails.get(i).getName());
			// "--" is the placeholder for every absent value in this sheet: department, punch
			// times, and a zero work time.
			if(punchCardDetails.get(i).getDeptName() != null){
				row.createCell((int) 2).setCellValue(punchCardDetails.get(i).getDeptName());
			}
			else {
				row.createCell((int)2).setCellValue("--");
			}
			if(punchCardDetails.get(i).getPunchInTime() != null){
				// A punch time keeps only the 24-hour clock time, for example 18:05; the date is
				// already shown in column 0.
				row.createCell((int) 3).setCellValue(new SimpleDateFormat("HH:mm").format(new Date(punchCardDetails.get(i).getPunchInTime())));
			}
			else{
				row.createCell((int) 3).setCellValue("--");
			}
			
			
			// Punch-in codes: 1 normal, 2 outside range, 3 late, 4 late and outside range; any
			// other value, 0 included, prints as missing punch. Only code 1 is left without the
			// red style.
			creatCell = row.createCell((int) 4);
			if(punchCardDetails.get(i).getPunchInStatus() == 1){
				creatCell.setCellValue("正常");
			}
			else if(punchCardDetails.get(i).getPunchInStatus() == 2){				
				font.setColor(HSSFFont.COLOR_RED);
				style.setFont(font);
				creatCell.setCellStyle(style);
				creatCell.setCellValue("范围外打卡");
			}
			else if(punchCardDetails.get(i).getPunchInStatus() == 3){				
				font.setColor(HSSFFont.COLOR_RED);
				style.setFont(font);
				creatCell.setCellStyle(style);
				creatCell.setCellValue("迟到");
			}
			else if(punchCardDetails.get(i).getPunchInStatus() == 4){				
				font.setColor(HSSFFont.COLOR_RED);
				style.setFont(font);
				creatCell.setCellStyle(style);
				creatCell.setCellValue("范围外迟到");
			}
			else{				
				font.setColor(HSSFFont.COLOR_RED);
				style.setFont(font);
				creatCell.setCellStyle(style);
				creatCell.setCellValue("缺卡");
			}
			
			if(punchCardDetails.get(i).getPunchOutTime() != null){
				row.createCell((int) 5).setCellValue(new SimpleDateFormat("HH:mm").format(new Date(punchCardDetails.get(i).getPunchOutTime())));
			}
			else{
				row.createCell((int) 5).setCellValue("--");
			}
			creatCell = row.createCell((int) 6);
			// Punch-out codes use their own numbers: 7 normal, 5 early leave, 6 early leave
			// outside range, 8 outside range; anything else prints as missing punch, so an out
			// status of 1 shows as missing.
			if(punchCardDetails.get(i).getPunchOutStatus() == 7){
				creatCell.setCellValue("正常");
			}
			else if(punchCardDetails.get(i).getPunchOutStatus() == 5){		
				font.setColor(HSSFFont.COLOR_RED);
				style.setFont(font);
				// Here the value is set before the style; for a cell the order of these two calls
				// does not change the result.
				creatCell.setCellValue("早退");
				creatCell.setCellStyle(style);
			}
			else if(punchCardDetails.get(i).getPunchOutStatus() == 6){				
				font.setColor(HSSFFont.COLOR_RED);
				style.setFont(font);
				creatCell.setCellStyle(style);
				creatCell.setCellValue("范围外早退打卡");
			}
			else if(punchCardDetails.get(i).getPunchOutStatus() == 8){			
				font.setColor(HSSFFont.COLOR_RED);
				style.setFont(font);
				creatCell.setCellStyle(style);
				creatCell.setCellValue("范围外打卡");
			}
			else{				
				font.setColor(HSSFFont.COLOR_RED);
				style.setFont(font);
				creatCell.setCellStyle(style);
				creatCell.setCellValue("缺卡");
			}
			
			// Work time is a string compared to exactly "0": "8.5" becomes "8.5小时", "0" becomes
			// "--", but "0.0" still prints as "0.0小时".
			if(!punchCardDetails.get(i).getWorkTime().equals("0")){
				row.createCell((int) 7).setCellValue(punchCardDetails.get(i).getWorkTime()+"小时");				
			}
			else{
				row.createCell((int) 7).setCellValue("--");
			}
		}
		
		// 设置导出文件名称
		String fileName = "公司员工的日打卡记录表.xls";
		// Druid's isEmpty treats null and "" alike, so the company name is prefixed only when
		// present, for example "X公司员工的日打卡记录表.xls".
		if(!StringUtils.isEmpty(companyAuthorityAccount.getCompanyName()))
		{
			fileName = companyAuthorityAccount.getCompanyName()+fileName;
		}
		try {
			OutputStream output = response.getOutputStream();
        	// reset clears the headers and buffered content set so far before this method sets its
        	// own attachment headers.
        	response.reset();
        	// The file name is URL-encoded as UTF-8 so the Chinese characters can go in the
        	// header; URLEncoder also turns any space in the company name into '+'.
        	response.setHeader("Content-disposition", "attachment; filename=" + java.net.URLEncoder.encode(fileName, "UTF-8"));
        	response.setContentType("application/msexcel");
            // The whole workbook is written to the servlet stream in one call and then closed.
            wb.write(output);
            output.close();
        } catch (IOException e) {
        	// An IO failure while writing turns into an error bean; by then the headers above may
        	// already have been changed.
        	return ResponseBean.createError("导出数据发生错误，请重试");
        }
        // Null is returned on success because the file already makes up the response body.
        return null;
	}
	
	/**
	 * 导出月打卡记录
	 * @param pageNo
	 * @param pageSize
	 * @param search
	 * @param deptId
	 * @param status
	 * @param startTime
	 * @param endTime
	 * @param request
	 * @param response
	 * @return null on success, otherwise an error response
	 */
	@SuppressWarnings({ "resource" })
	@RequestMapping(value = "/exportMonthlyReport", method = RequestMethod.GET)
	@ResponseBody
	public Object exportMonthlyReport1(Integer pageNo, Integer pageSize, String search, Long[] deptId,
			int status, Long startTime, Long endTime, HttpServletRequest request, HttpServletResponse response) {
		// Built the same way as in the daily export, so the filters follow the query-parameter
		// form.
		PunchCardRequestBean punchCardRequestBean = new PunchCardRequestBean( pageNo, pageSize,  search,  deptId, startTime,endTime, status );
		if (logger.isDebugEnabled()) {
			logger.debug("导出月报传递的参数punchCardRequestBean:{}"	,JSON.toJSONString(punchCardRequestBean));
		}
		CompanyAuthorityAccount companyAuthorityAccount = (CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_");
		// Passes true, the export variant of the monthly query used by getPunchCardRecordByMonths.
		List<PunchCardRecordMonthly> punchCardRecordMonthList = service.getPunchCardRecordMonthly(punchCardRequestBean,companyAuthorityAccount.getCompanyId(),true);

		//创建工作簿
		HSSFWorkbook wb = new HSSFWorkbook();
		//创建工作表
		HSSFSheet sheet = wb.createSheet("公司的月统计打卡记录");
		//设置列宽
		sheet.setDefaultColumnWidth(12);
		sheet.setDefaultRowHeight((short) 500);
		wb.createFont();
		// This style is applied only to the header row; data cells in the monthly sheet keep the
		// default style.
		HSSFCellStyle style = wb.createCellStyle();
		
		HSSFRow headerRow = sheet.createRow((int)0);
		headerRow.setRowStyle(style);
		HSSFCell cell = headerRow.createCell(0);
		cell.setCellValue("时间");
		cell = headerRow.createCell(1);
		cell.setCellValue("姓名");
		cell = headerRow.createCell(2);
		cell.setCellValue("部门");
		cell = headerRow.createCell(3);
		cell.setCellValue("应打卡天数");
		cell = headerRow.createCell(4);
		cell.setCellValue("实际打卡天数");
		cell = headerRow.createCell(5);
		cell.setCellValue("正常打卡天数");
		cell = headerRow.createCell(6);
		cell.setCellValue("异常打卡天数");
		
		// Same rule as the daily export: an empty result returns an error bean before anything is
		// written to the response.
		if(punchCardRecordMonthList == null || punchCardRecordMonthList.size() <=0){
			return ResponseBean.createError("导出数据为空，请重新选择条件导出");
		}
		for(int i=0;i<punchCardRecordMonthList.size();i++){			
			HSSFRow row = sheet.createRow((int) i+1);
			Cell creatCell = row.createCell(0);
			// Column 0 shows the record's time as a full date, formatted like the daily sheet.
			creatCell.setCellValue(new SimpleDateFormat("yyyy-MM-dd").format(new Date(punchCardRecordMonthList.get(i).getTime())));
			row.createCell((int) 1).setCellValue(punchCardRecordMonthList.get(i).getName());
			if(punchCardRecordMonthList.get(i).getDeptName() != null){
				row.createCell((int) 2).setCellValue(punchCardRecordMonthList.get(i).getDeptName());
			}
			else {
				row.createCell((int)2).setCellValue("--");
			}
			// The four day counts are written as the bean getters return them, with no placeholder
			// for missing values.
			row.createCell((int) 3).setCellValue(punchCardRecordMonthList.get(i).getShouldPunchCardDays());
			row.createCell((int) 4).setCellValue(punchCardRecordMonthList.get(i).getActualPunchCardDays());
			row.createCell((int) 5).setCellValue(punchCardRecordMonthList.get(i).getNormalPunchCardDays());
			row.createCell((int) 6).setCellValue(punchCardRecordMonthList.get(i).getUnnormalPunchCardDays());
		}
		// 设置导出文件名称
		String fileName = "公司员工的月打卡记录表.xls";
		if(!StringUtils.isEmpty(companyAuthorityAccount.getCompanyName()))
		{
			fileName = companyAuthorityAccount.getCompanyName()+fileName;
		}
		try {
			OutputStream output = response.getOutputStream();
        	response.reset();
        	response.setHeader("Content-disposition", "attachment; filename=" + java.net.URLEncoder.encode(fileName, "UTF-8"));
        	response.setContentType("application/msexcel");
            wb.write(output);
            output.close();
        } catch (IOException e) {
        	return ResponseBean.createError("导出数据发生错误，请重试");
        }
        return null;
	}

	/**
	 * An employee of another company, like a missing one, has no punch records for this admin.
	 */
	private boolean ownEmployee(HttpServletRequest request, Long employeeId) {
		// A null id skips the service lookup; otherwise the employee's company id must equal the
		// logged-in account's, compared with Objects.equals so that a null on either side does not
		// throw.
		Employee employee = employeeId == null ? null : employeeService.getEmployee(employeeId);
		return employee != null && Objects.equals(employee.getCompanyId(),
				((CompanyAuthorityAccount) request.getAttribute("_CURRENT_USER_")).getCompanyId());
	}
}
