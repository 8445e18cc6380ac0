/*
 * Walks through card login end to end. A generated SM2 key pair and a certificate from
 * AdminApp.signCert are bound to a new employee, and the chip is then bound to a new sub-admin.
 * CHIP_CHECK is turned on by pointing the system.properties property at a copy of the settings
 * file with CHIP_CHECK=1 appended. Under that setting, login needs the chip id, the challenge key
 * and a Base64 SM2 signature of the challenge code made with the card's private key. The finally
 * block restores the property and deletes the copy, so later calls see the original settings.
 */
package com.ralvalor.eoa.admin;

import static com.ralvalor.eoa.admin.AdminApp.map;
import static com.ralvalor.eoa.admin.AdminApp.ok;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.eoa.admin.AdminApp.Session;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyPair;
import java.util.Base64;
import java.util.Collections;

import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jcajce.provider.asymmetric.util.ECUtil;
import org.junit.Test;

/**
 * Security-key login: a card's SM2 signing certificate is bound to an employee and then to a
 * sub-admin; with CHIP_CHECK=1 the sub-admin logs in by signing the challenge code.
 */
public class SecurityKeyTest {

    @Test
    public void bindCardThenLogInWithItsSignature() throws Exception {
        Session admin = Session.admin();
        long u = AdminApp.unique();
        String chip = "chip" + u;
        KeyPair card = AdminApp.sm2Key();
        String cert = AdminApp.signCert(chip, card);

        long dept = AdminApp.newDept(admin, "k" + u);
        long employee = (Long) AdminApp.newEmployee(admin, dept)[0];
        ok(admin.post("/admin/employee/bind/chip", map("accountId", employee, "chipId", chip, "certInfo",
                Collections.singletonList(map("cert", cert, "certType", 2)))));
        Object[] sub = AdminApp.newSubAdmin(admin);
        // Binding the chip again is refused with the in-use message, even for the same sub-admin.
        ok(admin.post("/admin/sysuser/bind/chip", map("id", sub[0], "chipId", chip)));
        assertEquals("该设备已被其他人员使用",
                admin.post("/admin/sysuser/bind/chip", map("id", sub[0], "chipId", chip)).getString("message"));

        String settings = System.getProperty("system.properties");
        File chipOn = File.createTempFile("system", ".properties");
        Files.copy(Paths.get(settings), chipOn.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Files.write(chipOn.toPath(), "\nCHIP_CHECK=1\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        System.setProperty("system.properties", chipOn.getPath());
        try {
            Session s = new Session();
            JSONObject code = s.get("/admin/public/challenge/code");
            assertEquals(true, code.getBoolean("useCode"));
            // Keys and values alternate, so the signature value sits at index 9. The first try
            // sends a fixed Base64 value not made with the card's key, and identity verification
            // fails.
            Object[] login = {"loginName", sub[1], "password", "Admin@123", "chipId", chip,
                    "challengeKey", code.getString("challengeKey"), "signature", "c2lnbmF0dXJl"};
            assertEquals("用户身份验证失败", s.post("/admin/public/login", map(login)).getString("message"));

            // Signs the UTF-8 bytes of the challenge code with the card's private key, then swaps
            // that signature into the login array.
            SM2Signer signer = new SM2Signer();
            signer.init(true, ECUtil.generatePrivateKeyParameter(card.getPrivate()));
            byte[] challenge = code.getString("challengeCode").getBytes(StandardCharsets.UTF_8);
            signer.update(challenge, 0, challenge.length);
            login[9] = Base64.getEncoder().encodeToString(signer.generateSignature());
            ok(s.post("/admin/public/login", map(login)));
            // Replaying the same challenge key from a new session is answered with a request to
            // fetch a new challenge, so each challenge serves one login.
            assertEquals("请重新获取挑战值", new Session().post("/admin/public/login", map(login)).getString("message"));
            // Login sets EOA_JSESSIONID_CHIP to the chip id. Any other value in that cookie gives
            // 403, and after logout the restored token and chip give 401.
            assertEquals(chip, s.cookies.get("EOA_JSESSIONID_CHIP"));
            assertEquals(chip, ((JSONObject) ok(s.get("/admin/systemuser/getCurrentAdminInfo"))).getString("chipId"));

            s.cookies.put("EOA_JSESSIONID_CHIP", "other");
            s.get("/admin/systemuser/getCurrentAdminInfo");
            assertEquals(403, s.status);

            s.cookies.put("EOA_JSESSIONID_CHIP", chip);
            String token = s.cookies.get("EOA_JSESSIONID");
            ok(s.post("/admin/public/logout", map()));
            s.cookies.put("EOA_JSESSIONID", token);
            s.cookies.put("EOA_JSESSIONID_CHIP", chip);
            s.get("/admin/systemuser/getCurrentAdminInfo");
            assertEquals(401, s.status);
        } finally {
            System.setProperty("system.properties", settings);
            chipOn.delete();
        }
        // After unbinding, the same chip binds to the sub-admin again, which the earlier duplicate
        // bind was refused.
        ok(admin.post("/admin/sysuser/unbind/chip", map("id", sub[0], "chipId", chip)));
        ok(admin.post("/admin/sysuser/bind/chip", map("id", sub[0], "chipId", chip)));
    }
}
