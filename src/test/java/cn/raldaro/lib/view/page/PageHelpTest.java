package cn.raldaro.lib.view.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The page buttons the paged lists show, as PageHelp works them out (the lists pass 6 buttons). */
public class PageHelpTest {

    /** First to last button, as PageView draws them (it stops at the last page itself). */
    private static String buttons(int pageNo, int totalPage, int maxPageSize) {
        PageInfo info = PageHelp.getPageData(pageNo, 10, totalPage, totalPage * 10, maxPageSize);
        return info.getPageRev() + "-" + info.getPageNext();
    }

    @Test
    public void pageBeyondTheLastGoesBackToTheFirst() {
        assertEquals(1, PageHelp.getPageData(5, 10, 3, 30, 6).getPageNo());
    }

    @Test
    public void noButtonCountMeansSix() {
        assertEquals("1-6", buttons(1, 5, 0));
    }

    @Test
    public void fewPagesShowButtonsFromOneToTheButtonCount() {
        assertEquals("1-6", buttons(4, 4, 6));
    }

    @Test
    public void manyPagesShowTwoBeforeAndThreeAfterTheCurrentPage() {
        assertEquals("3-8", buttons(5, 20, 6));
        // Near the start the first six stay; near the end the last page caps the row.
        assertEquals("1-6", buttons(2, 20, 6));
        assertEquals("17-20", buttons(19, 20, 6));
    }
}
