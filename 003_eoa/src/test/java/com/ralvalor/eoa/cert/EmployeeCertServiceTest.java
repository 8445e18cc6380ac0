/*
 * Integration tests for binding device certificates to an account through saveByB64. One reads the
 * stored certificate info back by chip id and checks its serial, algorithm and type codes, Base64
 * text and hex public key, and that the binding can be queried. The other passes a valid
 * certificate followed by an invalid one and checks that neither the certificate info nor the
 * binding was stored. Chip and account ids come from nanoTime, so runs never meet earlier rows.
 */
package com.ralvalor.eoa.cert;

import com.ralvalor.eoa.ServiceContext;
import com.ralvalor.eoa.cert.bean.CertInfo;
import com.ralvalor.eoa.cert.bean.EmployeeCert;
import com.ralvalor.eoa.cert.service.ICertInfoService;
import com.ralvalor.eoa.cert.service.IEmployeeCertService;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Binding a device: its certificates are read, described and stored with the binding, all or none. */
public class EmployeeCertServiceTest {

    /** A self-signed P-256 certificate, serial 1A2B3C, key usage digitalSignature (made by openssl). */
    private static final String CERT = "MIIBiTCCATCgAwIBAgIDGis8MAoGCCqGSM49BAMCMBoxGDAWBgNVBAMMD2VvYS10ZXN0LWRldmljZTAgFw0yNjEyMTcwMjEyMDJaGA8yMTI2MTEyMzAyMTIwMlowGjEYMBYGA1UEAwwPZW9hLXRlc3QtZGV2aWNlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEI2iWquyXjkMnfKeaIW6IBMJcVjZj24KnVeVKjddG8Q6C3ctMKPl58fQvbwLAgjNDvWg5XKkbhaLEsJF5fIeHmKNjMGEwHQYDVR0OBBYEFDoRtnWaSm3zKUECVL6ip9faRGyfMB8GA1UdIwQYMBaAFDoRtnWaSm3zKUECVL6ip9faRGyfMA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgeAMAoGCCqGSM49BAMCA0cAMEQCIB4kRjCAovmW2BlgfdyRQAekcc9xRSkP1XGgFVNZGFRfAiASuhZzmD0C/xIBSFPsF31Gqm/vAVOoICip4mv9Cfzh1Q==";

    private final IEmployeeCertService certs = ServiceContext.get(IEmployeeCertService.class);
    private final ICertInfoService certInfos = ServiceContext.get(ICertInfoService.class);

    /**
     * Only the Base64 text is set. The first test's assertions show that the serial, codes and
     * public key are filled in on save.
     */
    private static CertInfo certInfo(String cert) {
        CertInfo info = new CertInfo();
        info.setCert(cert);
        return info;
    }

    @Test
    public void bindStoresTheDescribedCertificate() {
        String chip = "CHIP" + System.nanoTime();
        long account = System.nanoTime();
        EmployeeCert binding = new EmployeeCert();
        binding.setAccountId(account);
        binding.setChipId(chip);
        binding.setBindType(0);
        // bindType 0 is set here; the second test leaves it unset.
        certs.saveByB64(binding, Arrays.asList(certInfo(CERT)));

        // The certificate info is found under the lower-cased chip id, while the binding query
        // below uses the chip as given.
        CertInfo stored = certInfos.getByChipId(chip.toLowerCase());
        assertEquals("1A2B3C", stored.getCertSn());
        assertEquals(Integer.valueOf(2), stored.getCaAlg());
        assertEquals(Integer.valueOf(2), stored.getCertType());
        assertEquals(CERT, stored.getCert());
        // the uncompressed point, as openssl prints it
        assertEquals("04236896aaec978e43277ca79a216e8804c25c563663db82a755e54a8dd746f10e"
                + "82ddcb4c28f979f1f42f6f02c0823343bd68395ca91b85a2c4b091797c878798", stored.getPublicKey());
        assertNotNull(certs.query(account, chip));
    }

    @Test
    public void anUnreadableCertificateBindsNothing() {
        String chip = "CHIP" + System.nanoTime();
        long account = System.nanoTime();
        EmployeeCert binding = new EmployeeCert();
        binding.setAccountId(account);
        binding.setChipId(chip);
        try {
            // The valid certificate comes first, so all-or-none requires its rows to be undone
            // when the second one fails.
            certs.saveByB64(binding, Arrays.asList(certInfo(CERT), certInfo("bm90IGEgY2VydGlmaWNhdGU=")));
            fail("a second certificate that is none fails the binding");
        } catch (RuntimeException expected) {
            // 设备证书不合法
        }
        // Neither the first certificate's info nor the binding remains.
        assertNull(certInfos.getByChipId(chip.toLowerCase()));
        assertNull(certs.query(account, chip));
    }
}
