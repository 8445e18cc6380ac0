/*
 * Serves the mobile endpoints for official documents under /api/{version}/document/: listing by
 * category, creating a document and pushing a notice to its receiver, viewing one document with
 * its attachments and comments, commenting to forward or finish it, and keyword search. Each
 * endpoint expects the request attribute "token" to hold the caller's AccountTokenValue, and save
 * and comment also read the "_app_" AppMenu to fill the push message. Requests are checked first,
 * then passed to the document, approval, attachment and employee services, and results are copied
 * field by field into maps that become the JSON reply. Paging is cursor based: lastId marks the
 * previous item, the page number is always 1, and hasMore compares the service total with the
 * requested size.
 */
package com.ralvalor.eoa.business.control.document;

import com.alibaba.fastjson.JSON;
import com.ralvalor.eoa.appmenu.bean.AppMenu;
import com.ralvalor.eoa.business.bean.AccountTokenValue;
import com.ralvalor.eoa.business.bean.Attachment;
import com.ralvalor.eoa.business.bean.CommentRequest;
import com.ralvalor.eoa.business.bean.DocRequest;
import com.ralvalor.eoa.business.bean.Document;
import com.ralvalor.eoa.business.bean.DocumentApprove;
import com.ralvalor.eoa.business.service.IAttachmentService;
import com.ralvalor.eoa.business.service.IDocumentApproveService;
import com.ralvalor.eoa.business.service.IDocumentService;
import com.ralvalor.eoa.conf.ConfigLoadSystem;
import com.ralvalor.eoa.employee.bean.Employee;
import com.ralvalor.eoa.employee.service.EmployeeService;
import com.ralvalor.eoa.exception.AccountLogoutException;
import com.ralvalor.eoa.exception.AccountNotExistException;
import com.ralvalor.eoa.mc.bean.MessageRequest;
import com.ralvalor.eoa.mc.client.PushProxyService;
import com.ralvalor.eoa.mvc.ApiVersion;
import com.ralvalor.eoa.page.Pagination;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@RequestMapping("/api/{version}/document/")
public class DocController {


    /**
     * Debug-level logger for request parameters, response data and push payloads.
     */
    private Logger LOG = LoggerFactory.getLogger(this.getClass());


    @Autowired
    private IDocumentService documentService;

    @Autowired
    private IAttachmentService attachmentService;

    /**
     * Holds the comment records (DocumentApprove) written when a document is forwarded or
     * finished; used for the "done" tab and for detail views.
     */
    @Autowired
    private IDocumentApproveService documentApproveService;

    @Autowired
    private EmployeeService employeeService;


    /**
     * Sends the account messages built by save and comment; it is called only after the service
     * write has returned an id.
     */
    @Autowired
    private PushProxyService pushProxyService;


    /**
     * 拉取公文列表
     *
     * @param type   拉取公文类型
     * @param size   拉取数量
     * @param lastId 上一条id
     * @param req    获取token
     * @return 公文列表
     */
    @RequestMapping(value = "list", method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String, Object> list(Integer type, Integer size, Long lastId, HttpServletRequest req) {
        // StringUtils.isEmpty is true for null or "", so on an Integer it only rejects a missing
        // type; 0 or unknown values pass and produce counts but no list.
        if (StringUtils.isEmpty(type)) {
            throw new IllegalArgumentException("传递参数非法");
        }
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        // The caller is looked up by the token id to make sure the account still exists and is not
        // deleted before anything is listed.
        Employee employee = employeeService.getEmployee(atv.getId());
        if (employee == null) {
            throw new AccountNotExistException("该人员不存在");
        }
        if (employee.getDeleteFlag() == 1) {
            throw new AccountLogoutException("该人员已被删除");
        }
        // A lastId of 0 is treated like no cursor, so the client can send 0 for the first page.
        if (lastId != null && lastId == 0) {
            lastId = null;
        }
        // A missing or zero size falls back to 10 items per page.
        if (size == null || size == 0) {
            size = 10;
        }
        Pagination<Document> list = null;
        Pagination<DocumentApprove> doneList = null;
        Map<String, Object> data = new HashMap<>();
        // Types 1 and 3 are passed straight to documentService.list as its category; listDocs then
        // picks the time field by type.
        if (type == 1 || type == 3) {
            list = documentService.list(atv.getId(), type, lastId, 1, size);
            List<Map<String, Object>> maps = listDocs(list, type);
            // Example: total 25 with size 10 gives hasMore true; total exactly 10 gives false.
            data.put("hasMore", list.getTotal() > size);
            data.put("list", maps);
        }
        // Type 2 reads the caller's own comment records rather than documents, so the ids in this
        // list are approval ids.
        if (type == 2) {
            doneList = documentApproveService.list(atv.getId(), lastId, 1, size);
            List<Map<String, Object>> maps = listApproves(doneList);
            data.put("hasMore", doneList.getTotal() > size);
            data.put("list", maps);
        }

        // The three tab counts are added to every reply, whatever type was asked for.
        data.putAll(getSize(atv.getId(), lastId));
        LOG.debug("终端拉取公文流转接口，公文类型{}，拉取数量{}，上一条id{}", new Object[]{type, size, lastId});
        LOG.debug("终端拉取公文流转{}", JSON.toJSONString(data));
        return data;
    }

    /**
     * Null-safe comparison of any boxed numeric id with a primitive user id, so Long and Integer
     * getters can both be passed.
     */
    private boolean isUser(Number id, long userId) {
        return id != null && id.longValue() == userId;
    }

    /**
     * A caller may see a document if they sent it, currently hold it, or wrote any comment on it;
     * a null or empty comment list leaves only the first two checks.
     */
    private boolean canView(Document document, List<DocumentApprove> comments, long userId) {
        if (isUser(document.getSenderId(), userId) || isUser(document.getReceiveId(), userId)) {
            return true;
        }
        if (comments != null) {
            for (DocumentApprove approve : comments) {
                if (isUser(approve.getCommentId(), userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each of the three counts is a fresh first-page query with no cursor and page size 10; only
     * getTotal is read, giving waitSize for type 1, mySize for type 3 and doneSize for the
     * approval list.
     */
    private Map<String, Object> getSize(Long id, Long lastId) {
        Map<String, Object> map = new HashMap<>();
        Pagination<Document> waitSize = documentService.list(id, 1, null, 1, 10);
        map.put("waitSize", waitSize.getTotal());
        Pagination<Document> mySize = documentService.list(id, 3, null, 1, 10);
        map.put("mySize", mySize.getTotal());

        Pagination<DocumentApprove> list = documentApproveService.list(id, null, 1, 10);
        map.put("doneSize", list.getTotal());
        return map;
    }

    /**
     * 获取公文用户办理过的列表
     *
     * @param list 公文信息集合
     */
    private List<Map<String, Object>> listApproves(Pagination<DocumentApprove> list) {
        List<Map<String, Object>> documents = new ArrayList<>();
        List<DocumentApprove> doclist = list.getList();
        // A null or empty page returns an empty list rather than null.
        if (doclist != null && doclist.size() > 0) {


            for (DocumentApprove documentApprove : doclist) {

                // The approval record has no sender name of its own, so each row loads its
                // document to fill senderName; this is one extra query per row.
                Document document = documentService.get(documentApprove.getDocId());
                Map<String, Object> mapList = new HashMap<>();
                // hasFiles and title come from the approval record, not the document.
                mapList.put("hasFiles", documentApprove.getFileId() != null);
                mapList.put("id", documentApprove.getId());
                mapList.put("title", documentApprove.getTitle());
                mapList.put("senderName", document.getSenderName());
                mapList.put("createTime", documentApprove.getCreateTime());
                documents.add(mapList);
            }
        }
        return documents;
    }

    /**
     * 获取公文列表
     *
     * @param type 1待我办理，时间取修改时间（无则取创建时间），其他取创建时间
     */
    private List<Map<String, Object>> listDocs(Pagination<Document> list, int type) {
        List<Map<String, Object>> documents = new ArrayList<>();
        for (Document document : list.getList()) {
            Map<String, Object> mapList = new HashMap<>();
            mapList.put("hasFiles", document.getFileId() != null);
            mapList.put("id", document.getId());
            mapList.put("title", document.getTitle());
            mapList.put("senderName", document.getSenderName());
            // For the "to handle" tab the shown time is the last update time, falling back to
            // creation time when that is null; other tabs always show creation time.
            if (type == 1) {
                mapList.put("createTime", document.getLastUpdateTime() != null ? document.getLastUpdateTime() : document.getCreateTime());
            } else {
                mapList.put("createTime", document.getCreateTime());
            }

            documents.add(mapList);
        }
        return documents;
    }


    /**
     * 公文新增接口
     *
     * @param request 获取参数
     * @param req     获取应用信息及token
     */
    @RequestMapping(value = "save", method = RequestMethod.POST)
    @ApiVersion(1)
    public void save(@RequestBody DocRequest request, HttpServletRequest req) {
        // The token holds the sender; "_app_" holds the app data copied into the push message.
        LOG.debug("终端传递新增公文参数：{}", JSON.toJSONString(request));
        AppMenu app = (AppMenu) req.getAttribute("_app_");
        // Title and receiver are required; isEmpty treats a null receiveId as empty.
        if (StringUtils.isEmpty(request.getTitle())
                || StringUtils.isEmpty(request.getReceiveId())) {
            throw new IllegalArgumentException("传递参数非法");
        }
        //内容字数太长
        if (request.getContent() != null && request.getContent().length() > 1000) {
            throw new IllegalArgumentException("传递参数非法");
        }
        //标题字数太少，太多
        if (request.getTitle().length() > 30 || request.getTitle().length() < 2) {
            throw new IllegalArgumentException("传递参数非法");
        }
        //附件数量太多
        if (request.getFiles() != null && request.getFiles().length > 10) {
            throw new IllegalArgumentException("传递参数非法");
        }
        // The receiver must exist, not be deleted, differ from the sender, and belong to the
        // sender's company.
        Employee employee = employeeService.getEmployee(request.getReceiveId());
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        if (employee == null) {
            throw new AccountNotExistException("该人员不存在");
        }
        if (employee.getDeleteFlag() == 1) {
            throw new AccountLogoutException("该人员已被删除");
        }
        if (request.getReceiveId().longValue() == atv.getId().longValue()) {
            throw new IllegalArgumentException("公文不能流转给自己");
        }
        if (employee.getCompanyId().longValue() != atv.getCompanyId().longValue()) {
            throw new IllegalArgumentException("公文不能跨集团流转");
        }

        // A new document starts with status 1 and the same timestamp for creation and last update,
        // so it sorts as fresh in the receiver's list.
        Document document = new Document();
        document.setTitle(request.getTitle());
        document.setContent(request.getContent());
        document.setSenderId(atv.getId());
        document.setSenderName(atv.getName());
        document.setReceiveId(request.getReceiveId());
        document.setReceiveName(employee.getName());
        document.setCreateTime(System.currentTimeMillis());
        document.setLastUpdateTime(System.currentTimeMillis());
        document.setCompanyId(atv.getCompanyId());
        document.setStatus(1);
        // The service returns the new document id, which is used below as both the push object id
        // and the click target id.
        long id = documentService.save(document, request.getFiles());


        // The push message goes only to the receiver, naming the sender, the title and the current
        // time formatted as yyyy-MM-dd HH:mm:ss.
        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setAppName(app.getName());
        pmr.setAppId(String.valueOf(app.getId()));
        pmr.setAppType(app.getType());
        pmr.setSn(app.getSn());
        pmr.setCompanyId(atv.getCompanyId() + "");
        pmr.setReceiverIds(request.getReceiveId() + "");
        pmr.setSenderId(atv.getId() + "");
        pmr.setSenderName(atv.getName() + "");
        pmr.setSenderTime(System.currentTimeMillis());
        pmr.setObjectId(id + "");//需要跳转的对象的id
        pmr.setContent(atv.getName() + "发送了公文【" + request.getTitle() + "】给您    " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        pmr.setPushBusinessType(4);
        pmr.setTime(System.currentTimeMillis());

        // The click action is "office.native." plus the app's sn, with the document id as a
        // string, serialized to JSON.
        Map<String, Object> onclick = new HashMap<>();
        onclick.put("action", "office.native." + app.getSn());
        onclick.put("id", String.valueOf(id));

        pmr.setOnclick(JSON.toJSONString(onclick));
        MessageRequest messageRequest = new MessageRequest(pmr);
        if (LOG.isDebugEnabled()) {
            LOG.debug("推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr));
        }

        // The push is sent after the document is saved; this endpoint returns nothing on success.
        pushProxyService.sendAccountMsg(messageRequest);



    }

    /**
     * 获取公文详情
     *
     * @param docId 公文id
     * @return 公文详情
     */
    @RequestMapping(value = "detail/{docId}", method = RequestMethod.GET)
    @ApiVersion(1)
    public Map<String, Object> detail(@PathVariable Long docId) {
        // Only a null docId is rejected here; an unknown id is caught by the null check below.
        if (StringUtils.isEmpty(docId)) {
            throw new IllegalArgumentException("传递参数非法");
        }
        Document document = documentService.get(docId);

        List<Attachment> files = null;
        List<DocumentApprove> comments = null;
        Map<String, Object> map = new HashMap<>();
        if (document == null) {
            throw new IllegalArgumentException("该公文详情不存在");
        }
        files = attachmentService.getByObjectId(document.getId());
        comments = documentApproveService.getByDocId(document.getId());
        // This method has no HttpServletRequest parameter, so the token is read from the request
        // bound to the current thread.
        AccountTokenValue atv = (AccountTokenValue) ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getAttribute("token");
        // A caller without access gets the same message as for a missing document, so the two
        // cases look alike to the client.
        if (!canView(document, comments, atv.getId().longValue())) {
            throw new IllegalArgumentException("该公文详情不存在");
        }


        map.put("id", document.getId());
        map.put("title", document.getTitle());
        map.put("content", document.getContent());
        map.put("senderId", document.getSenderId());
        map.put("senderName", document.getSenderName());
        map.put("receiveId", document.getReceiveId());
        map.put("status", document.getStatus());
        // hasFiles is true only when at least one attachment was found.
        map.put("hasFiles", files != null && files.size() > 0);
        map.put("createTime", document.getCreateTime());
        map.put("lastUpdateTime", document.getLastUpdateTime());
        List<Map<String, Object>> fileList = new ArrayList<>();
        if (files != null) {
            Map<String, Object> fileMaps;
            for (Attachment attachment : files) {
                fileMaps = new HashMap<>();
                fileMaps.put("id", attachment.getId());
                fileMaps.put("fileId", attachment.getFileId());
                fileMaps.put("fileName", attachment.getFileName());
                fileMaps.put("fileSize", attachment.getFileSize());
                // Each file URL is the configured H5_MOBILE_URL with the file id and perm=0 as
                // query parameters.
                fileMaps.put("fileUrl", ConfigLoadSystem.getStringValue("H5_MOBILE_URL") + "?fileid=" + attachment.getFileId() + "&perm=0");
                fileList.add(fileMaps);
            }
        }
        List<Map<String, Object>> commentsList = new ArrayList<>();
        if (comments != null) {
            Map<String, Object> commentsMaps;
            for (DocumentApprove documentApprove : comments) {
                commentsMaps = new HashMap<>();
                commentsMaps.put("id", documentApprove.getId());
                commentsMaps.put("commentId", documentApprove.getCommentId());
                commentsMaps.put("commentName", documentApprove.getCommentName());
                commentsMaps.put("createTime", documentApprove.getCreateTime());
                commentsMaps.put("content", documentApprove.getContent());
                commentsList.add(commentsMaps);
            }
        }
        // The files and comments keys are left out of the reply when their lists are empty, not
        // sent as empty arrays.
        if (!fileList.isEmpty()) {
            map.put("files", fileList);
        }

        if (!commentsList.isEmpty()) {
            map.put("comments", commentsList);
        }
        return map;


    }

    /**
     * 公文批示接口
     *
     * @param request 公文批示参数
     * @param req     获取token值
     * @return 公文批示
     */
    @RequestMapping(value = "comment", method = RequestMethod.POST)
    @ApiVersion(1)
    public Map<String, Object> comment(@RequestBody CommentRequest request, HttpServletRequest req) {

        AppMenu app = (AppMenu) req.getAttribute("_app_");
        LOG.debug("办结参数传递：{}", JSON.toJSONString(request));
        // docId and content are required and status must be 1 (forward) or 2 (finish); an empty
        // content string passes because only null is checked.
        if (StringUtils.isEmpty(request.getDocId()) ||
                request.getContent() == null ||
                request.getStatus() == null ||
                ((request.getStatus() != 1 && request.getStatus() != 2))
                ) {
            throw new IllegalArgumentException("传递参数非法");
        }
        // Comment content may have at most 70 characters.
        if (request.getContent().length() > 70) {
            throw new IllegalArgumentException("传递参数非法");
        }
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        Employee employee = null;
        // Forwarding needs a receiver who exists, is not deleted and belongs to the caller's
        // company; unlike save, forwarding to oneself is not checked.
        if (request.getStatus() == 1) {
            if (request.getReceiveId() == null) {
                throw new IllegalArgumentException("传递参数非法");
            }
            employee = employeeService.getEmployee(request.getReceiveId());
            if (employee == null) {
                throw new AccountNotExistException("该人员不存在");
            }
            if (employee.getDeleteFlag() == 1) {
                throw new AccountLogoutException("该人员已被删除");
            }
            if (employee.getCompanyId().longValue() != atv.getCompanyId().longValue()) {
                throw new IllegalArgumentException("公文不能跨集团流转");
            }
        }

        // Finishing must not name a receiver; null or 0 are both accepted as none.
        if (request.getStatus() == 2 && request.getReceiveId() != null && request.getReceiveId() != 0) {
            throw new IllegalArgumentException("传递参数非法");
        }
        Document doc = documentService.get(request.getDocId());
        if (doc == null) {
            throw new IllegalArgumentException("传递参数非法，公文不存在");
        }
        // A finished document (status 2) takes no more comments.
        if (doc.getStatus() == 2) {
            throw new IllegalArgumentException("该公文已经完结");
        }
        // Only the current receiver may comment, which moves the document on or closes it.
        if (!isUser(doc.getReceiveId(), atv.getId().longValue())) {
            throw new IllegalArgumentException("传递参数非法");
        }
        DocumentApprove documentApprove = new DocumentApprove();
        documentApprove.setDocId(request.getDocId());
        documentApprove.setCommentId(atv.getId());
        documentApprove.setCommentName(atv.getName());
        documentApprove.setContent(request.getContent());
        documentApprove.setReceiveId(request.getReceiveId());
        // When finishing there is no employee, so the receiver name is stored as an empty string.
        documentApprove.setReceiveName(employee != null && !StringUtils.isEmpty(employee.getName()) ? employee.getName() : "");
        documentApprove.setCreateTime(System.currentTimeMillis());
        documentApprove.setCompanyId(atv.getCompanyId());

        // A partial document carries only the id, new receiver, new status and update time; it
        // goes with the comment to the approval service, which returns the new comment's id.
        Document document = new Document();
        document.setId(request.getDocId());
        document.setReceiveId(request.getReceiveId());
        document.setStatus(request.getStatus());
        document.setLastUpdateTime(System.currentTimeMillis());
        long id = documentApproveService.save(documentApprove, document);
        // The stored comment is read back so the reply shows the saved values.
        DocumentApprove documentApprove1 = documentApproveService.get(id);


        Map<String, Object> map = new HashMap<>();
        map.put("id", documentApprove1.getId());
        map.put("commentId", documentApprove1.getCommentId());
        map.put("commentName", documentApprove1.getCommentName());
        map.put("createTime", documentApprove1.getCreateTime());
        map.put("content", documentApprove1.getContent());


        MessageRequest.PushMessageRequest pmr = new MessageRequest.PushMessageRequest();
        pmr.setAppId(String.valueOf(app.getId()));
        pmr.setAppName(app.getName());
        pmr.setAppType(app.getType());
        pmr.setSn(app.getSn());
        pmr.setCompanyId(atv.getCompanyId() + "");
        pmr.setSenderId(atv.getId() + "");
        pmr.setSenderName(atv.getName() + "");
        // The push object id is the comment id, while the click target below uses the document id.
        pmr.setObjectId(id + "");
        pmr.setSenderTime(System.currentTimeMillis());
        // Forwarding notifies the new receiver; finishing notifies the original sender, unless the
        // caller is that sender, in which case the reply is returned without any push.
        if (request.getReceiveId() != null && request.getReceiveId() != 0) {
            pmr.setContent(atv.getName() + "转发了公文【" + doc.getTitle() + "】给您     " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            pmr.setReceiverIds(request.getReceiveId() + "");
        } else {
            if (atv.getId().longValue() != doc.getSenderId().longValue()) {
                pmr.setContent(atv.getName() + "处理了公文【" + doc.getTitle() + "】   " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                pmr.setReceiverIds(doc.getSenderId() + "");
            } else {
                return map;
            }

        }
        pmr.setPushBusinessType(4);
        pmr.setTime(System.currentTimeMillis());
        Map<String, Object> onclick = new HashMap<>();
        onclick.put("action", "office.native." + app.getSn());
        // The click target opens the document itself, not the comment.
        onclick.put("id", String.valueOf(request.getDocId()));

        pmr.setOnclick(JSON.toJSONString(onclick));
        MessageRequest messageRequest = new MessageRequest(pmr);
        pushProxyService.sendAccountMsg(messageRequest);
        if (LOG.isDebugEnabled()) {
            LOG.debug("推送内容{} {}", JSON.toJSONString(messageRequest), JSON.toJSONString(pmr));
        }
        return map;
    }

    /**
     * 公文搜索接口
     *
     * @param keywords 关键字
     * @param size     搜索数量
     * @param lastId   上一条id
     * @param req      获取token值
     * @return 公文列表
     */
    @RequestMapping(value = "search", method = RequestMethod.GET)
    @ApiVersion(1)
    public Object search(String keywords, Integer size, Long lastId, HttpServletRequest req) {
        LOG.debug("传递搜索关键词{}，size大小{}，上一条id{}", new Object[]{keywords, size, lastId});
        Map<String, Object> data = new HashMap<>();
        // Blank keywords return an empty map with neither hasMore nor list.
        if (StringUtils.isEmpty(keywords)) {
            return data;
        }
        AccountTokenValue atv = (AccountTokenValue) req.getAttribute("token");
        if (size == null || size == 0) {
            size = 10;
        }

        if (lastId != null && lastId == 0) {
            lastId = null;
        }
        // The search is limited by the caller's id and uses the same lastId cursor, first page and
        // size as the list endpoint.
        Pagination<Document> documentPagination = documentService.listSearch(keywords, lastId, 1, size, atv.getId());
        List<Map<String, Object>> list = null;
        // If the service returns no list, "list" is sent as null rather than an empty array.
        if (documentPagination.getList() != null) {

            list = new ArrayList<>();
            for (Document document : documentPagination.getList()) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", document.getId());
                map.put("title", document.getTitle());
                map.put("hasFiles", document.getFileId() != null);
                map.put("senderName", document.getSenderName());
                map.put("createTime", document.getCreateTime());
                list.add(map);
            }

        }
        // As in list, e.g. total 11 with size 10 gives hasMore true.
        data.put("hasMore", documentPagination.getTotal() > size);
        data.put("list", list);

        return data;
    }


}
