/*
 * Carries progress as byte and item counts, with bytesTotal -1 marking an unknown size.
 */
package app.installer.task;

public class Progress
{
    public float bytesDone = 0.f;
    public float bytesTotal = -1.f;
    public int count = 0;
    public int total = 0;

    public Progress(float bytesDone, float bytesTotal, int count, int total)
    {
        this.bytesDone = bytesDone;
        this.bytesTotal = bytesTotal;
        this.count = count;
        this.total = total;
    }

    public static Progress ofTotal(int total)
    {
        // A nonzero total starts the count at 1, so ofTotal(3) gives 1 of 3.
        if (total != 0)
            return new Progress(0.f, -1.f, 1, total);

        return new Progress(0.f, -1, 0, 0);
    }
}
