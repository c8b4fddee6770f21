/*
 * Navigates the service's parent page to the file name minus the Dialogs prefix, passing the
 * suggestion lookup for the full name and the full name itself, then dismisses the target page.
 */
package com.app.core;

public final class FileWriteTask implements Runnable {

    private final String fileName;
    
    private final PageView target;
    
    private final PageView service;

    public FileWriteTask(PageView service, String fileName, PageView target) {
        this.service = service;
        this.fileName = fileName;
        this.target = target;
    }

    public final void run() {
        String url = fileName.substring(Dialogs.prefix.length());
        service.parent.currentPage.navigate(url,
                AppController.rootScreen.suggestionUrls.lookup(fileName), fileName);
        AppController.rootScreen.dismissPage(target);
    }
}
