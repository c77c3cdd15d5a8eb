package app.ads;

public final class UploadResult {
    public final boolean success;
    public final boolean locationAvailable;

    public UploadResult(boolean success, boolean locationAvailable) {
        this.success = success;
        this.locationAvailable = locationAvailable;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UploadResult)) {
            return false;
        }
        UploadResult other = (UploadResult) o;
        if (success != other.success) {
            return false;
        }
        return locationAvailable == other.locationAvailable;
    }

    @Override
    public final int hashCode() {
        int i = Boolean.hashCode(success) * 31;
        return Boolean.hashCode(locationAvailable) + i;
    }

    @Override
    public final String toString() {
        return "Result(success=" + success + ", locationAvailable=" + locationAvailable + ")";
    }
}
