// Stand-in for the FastImageProcessing GL pipeline's GroupFilter (project.android.imageprocessing,
// not served by any registry): a chain of filters used as one. Input goes to the initial filters;
// what the terminal filters draw goes on to the group's own targets. Changes to the chain and the
// drawing hold the lock object, so a subclass can swap filters between frames.
package project.android.imageprocessing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class GroupFilter extends BasicFilter {
    private final Object lock = new Object();
    protected final List<BasicFilter> initialFilters = new ArrayList<>();
    protected final List<BasicFilter> terminalFilters = new ArrayList<>();
    protected final List<BasicFilter> filters = new ArrayList<>();

    public Object getLockObject() {
        return lock;
    }

    public List<BasicFilter> getTerminalFilters() {
        synchronized (lock) {
            return new ArrayList<>(terminalFilters);
        }
    }

    public void registerInitialFilter(BasicFilter filter) {
        synchronized (lock) {
            initialFilters.add(filter);
            registerFilter(filter);
        }
    }

    public void registerTerminalFilter(BasicFilter filter) {
        synchronized (lock) {
            terminalFilters.add(filter);
            registerFilter(filter);
        }
    }

    public void registerFilter(BasicFilter filter) {
        synchronized (lock) {
            if (!filters.contains(filter)) {
                filters.add(filter);
            }
        }
    }

    public void removeFilter(BasicFilter filter) {
        synchronized (lock) {
            filters.remove(filter);
            initialFilters.remove(filter);
            terminalFilters.remove(filter);
        }
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        synchronized (lock) {
            if (terminalFilters.contains(source)) {
                texture_in = texture;
                setWidth(source.getWidth());
                setHeight(source.getHeight());
                for (GLTextureInputRenderer target : getTargets()) {
                    target.newTextureReady(texture, this, newData);
                }
                source.unlockRenderBuffer();
            } else {
                for (BasicFilter initial : new ArrayList<>(initialFilters)) {
                    initial.newTextureReady(texture, source, newData);
                }
            }
        }
    }

    @Override
    public void setRenderSize(int width, int height) {
        super.setRenderSize(width, height);
        synchronized (lock) {
            for (BasicFilter filter : filters) {
                filter.setRenderSize(width, height);
            }
        }
    }

    @Override
    public int getTextOutID() {
        synchronized (lock) {
            return terminalFilters.isEmpty() ? super.getTextOutID() : terminalFilters.get(0).getTextOutID();
        }
    }

    @Override
    public void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        synchronized (lock) {
            for (BasicFilter filter : filters) {
                filter.releaseFrameBuffer();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        synchronized (lock) {
            for (BasicFilter filter : filters) {
                filter.destroy();
            }
        }
    }
}
