// Stand-in for mvvmFX's de.saxsys.mvvmfx.FxmlViewModeless, which mvvmFX 1.8.0 does not ship;
// written from this project's callers: an FXML view that has no view model of its own.
package de.saxsys.mvvmfx;

public interface FxmlViewModeless extends FxmlView<FxmlViewModeless.VoidModel> {

    /**
     * The empty view model of a modeless view.
     */
    class VoidModel implements ViewModel {
    }
}
