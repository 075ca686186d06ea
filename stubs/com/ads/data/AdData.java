// Stand-in for the ad SDK's ad record (com.ads.data.AdData), not served by any registry. No ad is
// ever delivered here, so it carries nothing.
package com.ads.data;

public class AdData {
}
