/*
 * ContainerLayout exposing setters for its top margin, bottom margin and alignment.
 */
package rs.lib.mp.ui;

public class ContainerLayoutParams extends ContainerLayout {
    public void setTop(float v) { top = v; }
    public void setBottom(float v) { bottom = v; }
    public void setAlign(int v) { align = v; }
}
