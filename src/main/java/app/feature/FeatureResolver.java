/*
 * Finds a Detector by trying registries in a fixed priority order and returning the first non-null
 * result, or null if none matches. The name lookup checks six registries. The key lookup skips
 * NameOnlyDetectors, so a detector listed only there can be found by name but not by FeatureKey.
 */
package app.feature;

import app.additional.AdditionalDetectors;
import app.extra.ExtraDetectors;
import app.fallback.FallbackDetectors;
import app.key.FeatureKey;
import app.nameonly.NameOnlyDetectors;
import app.secondary.SecondaryDetectors;

public class FeatureResolver {
    public static Detector findByName(String name) {
        Detector detector = null;
        // PrimaryDetectors is asked first, so if a name is registered in more than one place, its
        // entry wins over every later registry.
        detector = PrimaryDetectors.byName(name);
        if(detector == null) detector = SecondaryDetectors.byName(name);
        if(detector == null) detector = NameOnlyDetectors.byName(name);
        if(detector == null) detector = ExtraDetectors.byName(name);
        if(detector == null) detector = AdditionalDetectors.byName(name);
        if(detector == null) detector = FallbackDetectors.byName(name);
        return detector;
    }

    public static Detector findByFeature(FeatureKey feature) {
        Detector detector = null;
        detector = PrimaryDetectors.byKey(feature);
        if(detector == null) detector = SecondaryDetectors.byKey(feature);
        if(detector == null) detector = ExtraDetectors.byKey(feature);
        if(detector == null) detector = AdditionalDetectors.byKey(feature);
        if(detector == null) detector = FallbackDetectors.byKey(feature);
        return detector;
    }
}
