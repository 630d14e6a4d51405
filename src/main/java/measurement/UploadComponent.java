package measurement;

// An upload-side component: it counts against its UploadController, not the host.
public abstract class UploadComponent extends Component {
    public final UploadController controller;

    protected UploadComponent(UploadController controller) {
        super(controller.host);
        this.controller = controller;
    }

    @Override
    public void initialize() {
        controller.expectedComponents++;
        onInitialize();
        controller.initializedComponents++;
        initialized = true;
    }
}
