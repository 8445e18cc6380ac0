/*
 * Manages bindings between employee accounts and devices, identified by chip id, together with the
 * device certificates stored for each chip. Most methods hand work to IEmployeeCertDao. saveByB64
 * and saveByDer parse the incoming certificates, fill in derived fields and store them through
 * ICertInfoDao before saving the binding, all in one transaction named eoa. deleteAccountAndDevice
 * removes a chip's certificates once its last binding is gone. The lookup methods join bindings
 * with accounts from EmployeeAccountService, drop inactive, deleted or other-company accounts, and
 * return a map under the key "employeeAccountList"; count turns per-device-type rows into fixed
 * named totals.
 */
package com.ralvalor.eoa.cert.service;

import com.ralvalor.eoa.account.bean.EmployeeAccount;
import com.ralvalor.eoa.account.service.EmployeeAccountService;
import com.ralvalor.eoa.admin.bean.Admin;
import com.ralvalor.eoa.cert.bean.CertInfo;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.dao.ICertInfoDao;
import com.ralvalor.eoa.cert.dao.IEmployeeCertDao;
import com.ralvalor.eoa.util.secret.CertUtil;
import com.ralvalor.platform.util.DateTimeUtil;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfaster.mango.transaction.TransactionAction;
import org.jfaster.mango.transaction.TransactionStatus;
import org.jfaster.mango.transaction.TransactionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository("employeeCertServiceImpl")
public class EmployeeCertServiceImpl implements IEmployeeCertService {

    private Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Reads and writes the account-to-chip binding records.
     */
    @Autowired
    private IEmployeeCertDao dao;

    /**
     * Reads and writes per-chip certificate records, which are looked up by lower-cased chip id
     * and certificate serial number.
     */
    @Autowired
    private ICertInfoDao certInfoDao;

    /**
     * Supplies account details and status, used to filter and enrich the lookup results.
     */
    @Autowired
    private EmployeeAccountService employeeAccountService;

    @Override
    public long save(EmployeeCert employeeCert) {
        return dao.save(employeeCert);
    }

    @Override
    public void save(List<EmployeeCert> employeeCerts) {
        dao.save(employeeCerts);
    }

    @Override
    public void update(EmployeeCert employeeCert) {
        dao.update(employeeCert);
    }

    @Override
    public EmployeeCert get(Long id) {
        return dao.get(id);
    }

    @Override
    public List<EmployeeCert> list() {
        return dao.list();
    }

    @Override
    public void del(Long id) {
        dao.del(id);
    }

    @Override
    public List<EmployeeCert> getEmployeeCert(long accountId, String chipId) {
        // Spring StringUtils.isEmpty is true for null and "", so those pass through unchanged; any
        // other chip id is lower-cased, the same form saveByB64 and saveByDer write to certificate
        // records.
        return dao.getEmployeeCert(accountId, StringUtils.isEmpty(chipId) ? chipId : chipId.toLowerCase());
    }


    @Override
    public int queryAccountBindDeviceCount(long accountId) {
        return dao.queryAccountBindDeviceCount(accountId);
    }

    @Override
    public int queryAccountBindDeviceCount(long accountId, Integer clinetType) {
        return dao.queryAccountBindDeviceCount(accountId, clinetType);
    }

    @Override
    public int queryDeviceBindAccountCount(String chipId) {
        return dao.queryDeviceBindAccountCount(chipId);
    }

    @Override
    public EmployeeCert getCertByChipId(Long accountId, String chipId) {
        return dao.getCertByChipId(accountId, chipId);
    }

    @Override
    public int queryDeviceBindAccountCount(String chipId, long accountId) {
        return dao.queryDeviceBindAccountCount(chipId, accountId);
    }

    @Override
    public EmployeeCert query(long accountId, String chipId) {
        // Same chip id handling as getEmployeeCert: null or empty passes through, anything else is
        // lower-cased.
        return dao.query(accountId, StringUtils.isEmpty(chipId) ? chipId : chipId.toLowerCase());
    }
    

    /**
     * 把设备信息和B64格式的设备证书信息存储
     */
    @Override
    public void saveByB64(final EmployeeCert employeeCert, final List<CertInfo> certInfos) {
        // All certificate writes and the binding write run inside one transaction named eoa; an
        // exception thrown from the body ends it before dao.save for the binding is reached.
        TransactionTemplate.execute("eoa",new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                // employeeCert.getChipId() must be non-null because it is lower-cased for every
                // certificate; an empty certInfos list saves only the binding.
                for(CertInfo certInfo : certInfos){
                    //判断B64证书是否合法，是否能获取公钥，sn
                    X509Certificate clientCert = CertUtil.getCertFromB64(certInfo.getCert());
                    if(clientCert == null){
                        // A single certificate that cannot be parsed stops the whole call with an
                        // exception, so the binding is not saved.
                        throw new RuntimeException("设备证书不合法");
                    }
                    String sn = CertUtil.getSn(clientCert);

                    //判断是不是已经存在记录了
                    CertInfo ci = certInfoDao.getCert(employeeCert.getChipId().toLowerCase(),sn);
                    if(ci != null){
                        continue;
                    }
                    PublicKey pk = clientCert.getPublicKey();

                    // The chip id is stored lower-cased; deleteAccountAndDevice later removes
                    // certificates by the lower-cased id.
                    certInfo.setChipId(employeeCert.getChipId().toLowerCase());
                    certInfo.setCertSn(sn);
                    certInfo.setTime(System.currentTimeMillis());

                    // 算法：1 RSA，2 EC；证书类型：2 签名证书，1 其他
                    String caAlg = pk.getAlgorithm();
                    // Only RSA and EC keys set caAlg; for any other algorithm, caAlg keeps
                    // whatever value the caller put on the CertInfo.
                    if("RSA".equals(caAlg)){
                        certInfo.setCaAlg(1);
                    }
                    if("EC".equals(caAlg)){
                        certInfo.setCaAlg(2);
                    }
                    if(CertUtil.isSignCert(clientCert)){
                        certInfo.setCertType(2);
                    }else{
                        certInfo.setCertType(1);
                    }
                    // The stored certificate text replaces the caller's input with the form
                    // CertUtil.certToFullB64 produces from the parsed certificate.
                    certInfo.setCert(CertUtil.certToFullB64(clientCert));

                    // This must run after caAlg is set, because getPubKey is given the algorithm
                    // code chosen above.
                    certInfo.setPublicKey(CertUtil.getPubKey(clientCert,certInfo.getCaAlg()));
                    certInfoDao.save(certInfo);

                }

                // The binding is saved last and stamped with the current time, once every
                // certificate has either been stored or found already present.
                employeeCert.setTime(System.currentTimeMillis());
                dao.save(employeeCert);
            }
        });
    }

    /**
     * Same steps as saveByB64, except that each certificate string is read as hexadecimal via
     * CertUtil.getCertFromStr16; the stored certificate is still converted to the full Base64
     * form.
     */
    @Override
    public void saveByDer(final EmployeeCert employeeCert, final List<CertInfo> certInfos) {
        TransactionTemplate.execute("eoa",new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                for(CertInfo certInfo : certInfos) {
                    //判断十六进制证书是否合法，是否能获取公钥，sn
                    X509Certificate clientCert = CertUtil.getCertFromStr16(certInfo.getCert());
                    if (clientCert == null) {
                        throw new RuntimeException("设备证书不合法");
                    }
                    String sn = CertUtil.getSn(clientCert);

                    //判断是不是已经存在记录了
                    CertInfo ci = certInfoDao.getCert(employeeCert.getChipId().toLowerCase(), sn);
                    if (ci != null) {
                        continue;
                    }
                    PublicKey pk = clientCert.getPublicKey();

                    certInfo.setChipId(employeeCert.getChipId().toLowerCase());
                    certInfo.setCertSn(sn);
                    certInfo.setTime(System.currentTimeMillis());

                    String caAlg = pk.getAlgorithm();
                    if ("RSA".equals(caAlg)) {
                        certInfo.setCaAlg(1);
                    }
                    if ("EC".equals(caAlg)) {
                        certInfo.setCaAlg(2);
                    }
                    if (CertUtil.isSignCert(clientCert)) {
                        certInfo.setCertType(2);
                    } else {
                        certInfo.setCertType(1);
                    }
                    // Here the public key is taken before the certificate text is replaced;
                    // getPubKey works from the parsed clientCert, so swapping these two lines
                    // would not change the stored values.
                    certInfo.setPublicKey(CertUtil.getPubKey(clientCert,certInfo.getCaAlg()));
                    certInfo.setCert(CertUtil.certToFullB64(clientCert));

                    certInfoDao.save(certInfo);
                }

                employeeCert.setTime(System.currentTimeMillis());
                dao.save(employeeCert);
            }
        });
    }

    @Override
    public void deleteAccountAndDevice(final long accountId, final String chipId) {
        TransactionTemplate.execute("eoa", new TransactionAction() {
            @Override
            public void doInTransaction(TransactionStatus status) {
                // The binding is deleted first so that the next query sees only the bindings that
                // remain; chipId must be non-null because it is lower-cased below.
                dao.deleteAccountAndDevice(accountId, chipId);
                //设备已没有绑定关系时，清除之前存入的证书
                List<EmployeeCert> list = dao.queryListByChipId(chipId.toLowerCase());
                // When no account is bound to the chip any more, for example after the last of two
                // accounts unbinds, all certificate records for that chip are removed.
                if (list.isEmpty()) {
                    certInfoDao.delByChipId(chipId.toLowerCase());
                }
            }
        });
    }

    @Override
    public void deleteAccountAndDevice(final long accountId, final String chipId, Admin admin) {
    }

    @Override
    public Map<String, Object> getCertByAccountId(String key, Long companyId) {
        Map<String,Object> resultMap = new HashMap<String,Object>();
        // commons-lang3 isNumeric accepts only digits, so null, empty, signed, decimal or spaced
        // keys give an empty list; digit strings beyond the long range still reach Long.parseLong
        // and throw NumberFormatException.
        if(!org.apache.commons.lang3.StringUtils.isNumeric(key)){
            //返回空的
            resultMap.put("employeeAccountList",new ArrayList<EmployeeAccount>());
            return resultMap;
        }
        EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(Long.parseLong(key));
        // Only accounts with status 1 and a deleteFlag other than 1 are returned; a null status or
        // flag counts as unavailable.
        if(employeeAccount==null
                || employeeAccount.getStatus()==null || employeeAccount.getDeleteFlag()==null
                || employeeAccount.getStatus()!=1|| employeeAccount.getDeleteFlag()==1){
            //用户查不到或不可用的，返回空的
            resultMap.put("employeeAccountList",new ArrayList<EmployeeAccount>());
            return resultMap;
        }
        // A null companyId means no company filter; otherwise it must equal the account's
        // companyId.
        if(companyId != null && employeeAccount.getCompanyId().longValue()!=companyId){
            //companyId存在，且和用户的companyId不一致，不返回记录
            resultMap.put("employeeAccountList",new ArrayList<EmployeeAccount>());
            return resultMap;
        }

        List<EmployeeCert> employeeCertList = dao.getCertByAccountId(Long.parseLong(key),companyId);
        employeeAccount.setEmployeeCerts(employeeCertList);
        // On success the key holds the single EmployeeAccount with its bindings attached rather
        // than a list, while each early return puts an empty list under the same key.
        resultMap.put("employeeAccountList",employeeAccount);
        return resultMap;
    }

    @Override
    public Map<String, Object> getAccountByCert(String key, Long companyId) {
        Map<String,Object> resultMap = new HashMap<String,Object>();

        // key is passed to the DAO as the certificate search value; the account service is queried
        // once per returned binding, so an account with several matching bindings can be added
        // more than once.
        List<EmployeeCert> employeeCertList = dao.getAccountByCert(key,companyId);
        List<EmployeeAccount> employeeAccountList = new ArrayList<EmployeeAccount>();
        if(employeeCertList != null && employeeCertList.size()>0){
            for(EmployeeCert employeeCert: employeeCertList){
                EmployeeAccount employeeAccount = employeeAccountService.getEmployeeAccount(employeeCert.getAccountId());
                // Same availability rule as getCertByAccountId: status must be 1 and deleteFlag
                // must not be 1.
                if(employeeAccount==null || employeeAccount.getStatus()!=1 || employeeAccount.getDeleteFlag()==1){
                    //用户查不到或不可用的，跳过
                    continue;
                }
                if(companyId != null && employeeAccount.getCompanyId().longValue()!=companyId){
                    //companyId存在，且和用户的companyId不一致，不返回记录
                    continue;
                }
                // Only the matching binding is attached here, whereas the other lookups attach the
                // account's full binding list.
                employeeAccount.setEmployeeCert(employeeCert);
                employeeAccountList.add(employeeAccount);
            }
        }

        resultMap.put("employeeAccountList",employeeAccountList);
        return resultMap;
    }

    @Override
    public Map<String, Object> getAccountByName(String key, Long companyId) {
        Map<String,Object> resultMap = new HashMap<String,Object>();
        // Matching by name and company is done by EmployeeAccountService; a null result is put
        // into the map as it is.
        List<EmployeeAccount> employeeAccountList = employeeAccountService.getEmployeeAccountByName(key,companyId);
        if(employeeAccountList != null && employeeAccountList.size()>0){
            //查询用户信息，进行关联查询
            for(EmployeeAccount employeeAccount : employeeAccountList){
                if(employeeAccount != null){
                    // The account's employeeId is used as the account id when fetching its
                    // bindings, filtered by the same companyId.
                    List<EmployeeCert> employeeCertList = dao.getCertByAccountId(employeeAccount.getEmployeeId(),companyId);
                    employeeAccount.setEmployeeCerts(employeeCertList);
                }
            }
        }

        resultMap.put("employeeAccountList",employeeAccountList);
        return resultMap;
    }

    @Override
    public List<EmployeeCert> getCertByAccountId(Long employeeId, Long companyId) {
        return dao.getCertByAccountId(employeeId,companyId);
    }

    @Override
    public Map<String, Long> count(Long companyId, Long accountId) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("绑定数量请求参数companyId:{}, accountId:{}"
                    , companyId, accountId);
        }
        // 按设备类型（1~5）统计的绑定数量
        List<EmployeeCert> countList = dao.count(companyId, accountId);

        Long mobileCount = 0L;
        Long tfCount = 0L;
        Long usbCount = 0L;
        Long tmCount = 0L;
        Long lyCount = 0L;


        // Each row carries a device type and its count; a later row of the same type overwrites an
        // earlier one, and types outside 1 to 5 are ignored.
        if(countList != null && countList.size()>0){
            for(EmployeeCert employeeCert : countList){
                if(employeeCert.getDeviceType() == 1){
                    mobileCount = employeeCert.getCount();
                }else if(employeeCert.getDeviceType() == 2){
                    tfCount = employeeCert.getCount();
                }else if(employeeCert.getDeviceType() == 3){
                    usbCount = employeeCert.getCount();
                }else if(employeeCert.getDeviceType() == 4){
                    tmCount = employeeCert.getCount();
                }else if(employeeCert.getDeviceType() == 5){
                    lyCount =employeeCert.getCount();
                }
            }
        }

        // Example: rows (type 1, count 3) and (type 3, count 2) give mobileCount 3, usbCount 2,
        // the other three 0, and totalCount 5.
        Long totalCount = mobileCount + tfCount + usbCount + tmCount + lyCount;

        if (LOG.isDebugEnabled()) {
            LOG.debug("绑定数量分别为mobileCount:{}, tfCount:{}, usbCount:{}, tmCount:{},totalCount:{}"
                    , mobileCount, tfCount, usbCount, tmCount, totalCount);
        }

        // All six keys are always present, with 0 for any type that had no row.
        Map<String, Long> resultMap = new HashMap<String, Long>();
        resultMap.put("mobileCount", mobileCount);
        resultMap.put("tfCount",  tfCount);
        resultMap.put("usbCount", usbCount);
        resultMap.put("tmCount", tmCount);
        resultMap.put("lyCount", lyCount);
        resultMap.put("totalCount", totalCount);//绑定总数量计数

        return resultMap;

    }

    @Override
    public Integer bindCount(Long companyId) {
        return  dao.bindCount(companyId);
    }

    @Override
    public List<Long> getAccountIdByType(Long companyId) {
        return dao.getAccountIdByType(companyId);
    }

    public static void main(String[] args){
        System.out.println(DateTimeUtil.longToDateStr(1521793499568L));
    }

    @Override
    public List<EmployeeCert> getEmployeeCertList(Long accountId, Long companyId) {
        return dao.getEmployeeCertList(accountId,companyId);
    }

}
