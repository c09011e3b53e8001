// Stand-in for the ad service's handle on a loaded ad (the ad networks are not rebuilt). No ad
// fills here, so none is ever made.
package adcore;

public interface AdObject {}
