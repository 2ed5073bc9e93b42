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
        X9ECParameters detector = null;
        // X962NamedCurves is asked first, so if a name is registered in more than one place, its
        // entry wins over every later registry.
        detector = X962NamedCurves.getByName(name);
        if(detector == null) detector = SECNamedCurves.getByName(name);
        if(detector == null) detector = NISTNamedCurves.getByName(name);
        if(detector == null) detector = TeleTrusTNamedCurves.getByName(name);
        if(detector == null) detector = ANSSINamedCurves.getByName(name);
        if(detector == null) detector = GMNamedCurves.getByName(name);
        return detector;
    }

    public static X9ECParameters findByFeature(ASN1ObjectIdentifier feature) {
        X9ECParameters detector = null;
        detector = X962NamedCurves.getByOID(feature);
        if(detector == null) detector = SECNamedCurves.getByOID(feature);
        if(detector == null) detector = TeleTrusTNamedCurves.getByOID(feature);
        if(detector == null) detector = ANSSINamedCurves.getByOID(feature);
        if(detector == null) detector = GMNamedCurves.getByOID(feature);
        return detector;
    }
}
