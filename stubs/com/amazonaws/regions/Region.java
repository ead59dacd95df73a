/* Stand-in for the AWS SDK's Region: one region by name and its domain. */
package com.amazonaws.regions;

public final class Region {

    private final String name;
    private final String domain;

    private Region(String name, String domain) {
        this.name = name;
        this.domain = domain;
    }

    public static Region getRegion(Regions region) {
        return getRegion(region.getName());
    }

    /** The region of that name, or null for a name no region has. */
    public static Region getRegion(String regionName) {
        for (Regions region : Regions.values()) {
            if (region.getName().equals(regionName)) {
                return new Region(regionName, regionName.startsWith("cn-") ? "amazonaws.com.cn" : "amazonaws.com");
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getDomain() {
        return domain;
    }

    public String getServiceEndpoint(String serviceName) {
        return serviceName + "." + name + "." + domain;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Region && ((Region) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
