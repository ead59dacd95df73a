/* Stand-in for Universal-Image-Loader's DisplayImageOptions under its obfuscated name: whether a
   loaded image is kept in the memory and disk caches. */
package d.e.a.c;

public class c_2 {

    final boolean cacheInMemory;
    final boolean cacheOnDisk;

    private c_2(b_2 builder) {
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
    }

    /** Options builder. */
    public static class b_2 {
        private boolean cacheInMemory;
        private boolean cacheOnDisk;

        /** Cache in memory. */
        public b_2 a(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        /** Cache on disk. */
        public b_2 c(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /** Builds the options. */
        public c_2 a() {
            return new c_2(this);
        }
    }
}
