// Replaces com.lzj.arch (private app framework, not on Maven Central): a PassiveFragment's configuration, set in its constructor.
package com.lzj.arch.app;

public class PageConfig {

    /** toolbarType 0: no toolbar, whatever title or menu is set. */
    public static final int TOOLBAR_NONE = 0;

    private int layout;
    private int title;
    private int menu;
    private int navigationIcon;
    private int toolbarType = 1;

    public PageConfig setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    public PageConfig setTitle(int title) {
        this.title = title;
        return this;
    }

    public PageConfig setMenu(int menu) {
        this.menu = menu;
        return this;
    }

    public PageConfig setNavigationIcon(int navigationIcon) {
        this.navigationIcon = navigationIcon;
        return this;
    }

    public PageConfig setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
        return this;
    }

    int getLayout() {
        return layout;
    }

    int getTitle() {
        return title;
    }

    int getMenu() {
        return menu;
    }

    int getNavigationIcon() {
        return navigationIcon;
    }

    /** A toolbar is made when the type allows one and a title, menu or navigation icon is set. */
    boolean hasToolbar() {
        return toolbarType != TOOLBAR_NONE && (title != 0 || menu != 0 || navigationIcon != 0);
    }
}
