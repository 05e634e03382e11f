// Stand-in for Xaero's XaeroPath: a slash-separated path of world container names.
package xaero.hud.path;

public final class XaeroPath {
    private final String path;

    private XaeroPath(String path) {
        this.path = path;
    }

    public static XaeroPath root(String name) {
        return new XaeroPath(name);
    }

    public XaeroPath resolve(String node) {
        return new XaeroPath(path + "/" + node);
    }

    public String getLastNode() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XaeroPath other && other.path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
