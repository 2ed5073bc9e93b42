/*
 * Finds an X9ECParameters curve by trying registries in a fixed priority order and returning the first non-null
 * result, or null if none matches. The name lookup checks six registries. The key lookup skips
 * NISTNamedCurves, so a curve listed only there can be found by name but not by OID.
 */
package app.feature;

import org.bouncycastle.asn1.anssi.ANSSINamedCurves;
import org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.asn1.sec.SECNamedCurves;
import org.bouncycastle.asn1.x9.X962NamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;

public class FeatureResolver {
    public static X9ECParameters findByName(String name) {
        X9ECParameters curve = null;
        // X962NamedCurves is asked first, so if a name is registered in more than one place, its
        // entry wins over every later registry.
        curve = X962NamedCurves.getByName(name);
        if(curve == null) curve = SECNamedCurves.getByName(name);
        if(curve == null) curve = NISTNamedCurves.getByName(name);
        if(curve == null) curve = TeleTrusTNamedCurves.getByName(name);
        if(curve == null) curve = ANSSINamedCurves.getByName(name);
        if(curve == null) curve = GMNamedCurves.getByName(name);
        return curve;
    }

    public static X9ECParameters findByFeature(ASN1ObjectIdentifier oid) {
        X9ECParameters curve = null;
        curve = X962NamedCurves.getByOID(oid);
        if(curve == null) curve = SECNamedCurves.getByOID(oid);
        if(curve == null) curve = TeleTrusTNamedCurves.getByOID(oid);
        if(curve == null) curve = ANSSINamedCurves.getByOID(oid);
        if(curve == null) curve = GMNamedCurves.getByOID(oid);
        return curve;
    }
}
