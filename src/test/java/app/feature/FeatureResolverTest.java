/*
 * FeatureResolver finds named curves over the six Bouncy Castle registries by name, and by OID
 * over all but the NIST one (whose curves carry SEC OIDs and are found through SEC).
 */
package app.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.junit.Test;

public class FeatureResolverTest {
    @Test
    public void findsCurvesByName() {
        X9ECParameters sec = FeatureResolver.findByName("secp256r1");
        assertNotNull(sec);
        assertEquals(256, sec.getCurve().getFieldSize());
        X9ECParameters nist = FeatureResolver.findByName("P-256");
        assertEquals(sec.getCurve(), nist.getCurve());
        assertEquals(sec.getG(), nist.getG());
        assertEquals(256, FeatureResolver.findByName("brainpoolP256r1").getCurve().getFieldSize());
        assertNotNull(FeatureResolver.findByName("sm2p256v1"));
        assertNull(FeatureResolver.findByName("no-such-curve"));
    }

    @Test
    public void findsCurvesByOidWithoutTheNameOnlyRegistry() {
        X9ECParameters brainpool = FeatureResolver.findByFeature(TeleTrusTObjectIdentifiers.brainpoolP256r1);
        assertEquals(FeatureResolver.findByName("brainpoolP256r1").getG(), brainpool.getG());
        // The NIST name's OID is the SEC one, so the SEC registry answers it.
        X9ECParameters p256 = FeatureResolver.findByFeature(NISTNamedCurves.getOID("P-256"));
        assertEquals(FeatureResolver.findByName("secp256r1").getG(), p256.getG());
        assertNull(FeatureResolver.findByFeature(new ASN1ObjectIdentifier("1.2.3.4.5")));
    }
}
