/*
 * Holds a fixed set of float parameters and a shared DEFAULT instance, which the static block
 * derives from the white point, 3x3 matrix and luminance in ProgressCallback. It maps the white
 * point through each matrix row and blends per-channel factors by a clamped degree. It then
 * derives fl, the background ratio and the achromatic response.
 */
package app.tasks;

public final class ColorViewingConditions {

    public static final ColorViewingConditions DEFAULT;
    public final float n;
    public final float aw;
    public final float nbb;
    public final float ncb;
    public final float surround;
    public final float discount;
    public final float[] rgbFactors;
    public final float fl;
    public final float flRoot;
    public final float z;

    public ColorViewingConditions(float n, float aw, float nbb, float ncb, float surround, float discount, float[] rgbFactors, float fl, float flRoot, float z) {
        this.n = n;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.surround = surround;
        this.discount = discount;
        this.rgbFactors = rgbFactors;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    // Builds the default conditions from the shared white point, matrix and luminance
    static {
        float[] whitePoint = ProgressCallback.whitePoint;
        // This scaled luminance feeds the degree, k and fl steps below.
        float luminance = (float) (ProgressCallback.luminance() * 63.66197723675813d / 100.0f);
        float[][] matrix = ProgressCallback.matrix;
        float whiteX = whitePoint[0];
        float[] redRow = matrix[0];
        // Each matrix row dotted with the white point gives that channel's white response.
        float redX = redRow[0] * whiteX;
        float whiteY = whitePoint[1];
        float redXY = redRow[1] * whiteY + redX;
        float whiteZ = whitePoint[2];
        float redWhite = redRow[2] * whiteZ + redXY;
        float[] greenRow = matrix[1];
        float greenX = greenRow[0] * whiteX;
        float greenXY = greenRow[1] * whiteY + greenX;
        float greenWhite = greenRow[2] * whiteZ + greenXY;
        float[] blueRow = matrix[2];
        float blueX = whiteX * blueRow[0];
        float blueXY = whiteY * blueRow[1] + blueX;
        float blueWhite = whiteZ * blueRow[2] + blueXY;
        // Both operands are constants and the test always holds, so surround is 0.69.
        float surround = 1.0f >= 0.9d ? 0.69f : 0.655f;
        float degree = (1.0f - (((float) Math.exp(((-luminance) - 42.0f) / 92.0f)) * 0.2777778f)) * 1.0f;
        double degreeValue = degree;
        // This clamps degree into [0, 1]. With luminance 0 it is 1 - 0.2778*exp(-42/92) ≈ 0.824,
        // already in range.
        if (degreeValue > 1.0d) {
            degree = 1.0f;
        } else if (degreeValue < 0.0d) {
            degree = 0.0f;
        }
        // Blends 100/white toward 1 by degree, so a channel with a white response of exactly 100
        // gets factor 1 for any degree.
        float redFactor = 100.0f / redWhite * degree + 1.0f - degree;
        float greenFactor = 100.0f / greenWhite * degree + 1.0f - degree;
        float blueFactor = 100.0f / blueWhite * degree + 1.0f - degree;
        float k = 1.0f / ((5.0f * luminance) + 1.0f);
        float k4 = k * k * k * k;
        float k4Complement = 1.0f - k4;
        // With luminance 1, k = 1/6 and k4 ≈ 0.00077, so fl ≈ 0.1*0.9985*cbrt(5) + 0.00077 ≈
        // 0.172.
        float fl = (0.1f * k4Complement * k4Complement * ((float) Math.cbrt(luminance * 5.0d))) + (k4 * luminance);
        float backgroundRatio = ProgressCallback.luminance() / whitePoint[1];
        float zFactor = ((float) Math.sqrt(backgroundRatio)) + 1.48f;
        float nbbFactor = 0.725f / ((float) Math.pow(backgroundRatio, 0.2d));
        float[] adapted = {(float) Math.pow(redFactor * fl * redWhite / 100.0d, 0.42d), (float) Math.pow(greenFactor * fl * greenWhite / 100.0d, 0.42d), (float) Math.pow(blueFactor * fl * blueWhite / 100.0d, 0.42d)};
        float adaptedR = adapted[0];
        float adaptedG = adapted[1];
        float adaptedB = adapted[2];
        // Each response rises toward 400 as its adapted value grows, and it reaches 200 when the
        // adapted value equals 27.13.
        float[] responses = {adaptedR * 400.0f / (adaptedR + 27.13f), adaptedG * 400.0f / (adaptedG + 27.13f), 400.0f * adaptedB / (adaptedB + 27.13f)};
        float weighted = responses[0] * 2.0f + responses[1];
        float achromatic = (responses[2] * 0.05f + weighted) * nbbFactor;
        // DEFAULT uses nbbFactor for both nbb and ncb, passes backgroundRatio as n and sets
        // discount to 1.
        DEFAULT = new ColorViewingConditions(backgroundRatio, achromatic, nbbFactor, nbbFactor, surround, 1.0f, new float[]{redFactor, greenFactor, blueFactor}, fl, (float) Math.pow(fl, 0.25d), zFactor);
    }
}
