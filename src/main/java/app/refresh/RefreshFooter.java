/*
 * Footer-role refresh component that also reacts to refresh being enabled or disabled.
 */
package app.refresh;

public interface RefreshFooter extends RefreshComponent {

    boolean onRefreshEnabled(boolean enabled);

}
